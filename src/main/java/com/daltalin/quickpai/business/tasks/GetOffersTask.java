/*
 * Looks up one product by numeric id in the background, filling the Product passed to the
 * constructor and showing it in the activity. It builds the offers URL from the id, buffers the
 * XML reply and reads the title, full-size image URL and thumbnail URL up to the end of the first
 * Product element. It then downloads the thumbnail onto the product and publishes progress, so the
 * UI thread stops the activity's spinners and shows the product. Last, it fetches the full-size
 * image and stores it in FullSizeImageCache, keyed by the product's content URI. The HttpClient is
 * created inside doInBackground and shared with both image helpers, so they only work after it is
 * set. The finally block shuts down its connections.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Xml;

import com.daltalin.quickpai.business.adapter.RecentScansAdapter;
import com.daltalin.quickpai.business.bean.OfferItem;
import com.daltalin.quickpai.business.bean.Product;
import com.daltalin.quickpai.business.common.FullSizeImageCache;
import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductDetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches product title and images from the ShopSavvy offers service.
 *
 */
public class GetOffersTask extends AsyncTask<Long, Void, Void> {
	public static final String OFFER = "Offer";
	public static final String VENUE = "Venue";
	public static final String MERCHANT = "Merchant";
	public static final String PRODUCT = "Product";
	public static final String IMAGE = "Image";
	public static final String LARGE = "Large";
	public static final String ID = "ID";
	public static final String DISTANCE = "Distance";
	public static final String IS_IN_STOCK = "IsInStock";
	public static final String ATTRIBUTES_KEY = "Attributes";
	public static final String VALUE_KEY = "Value";
	public static final String KEY_KEY = "Key";
	public static final String LINK = "Link";
	public static final String PRICE = "Price";
	public static final String FORMATTED_PRICE = "FormattedPrice";
	public static final String USER_ATTRIBUTES_KEY = "UserAttributes";
	public static final String LAT = "Latitude";
	public static final String LON = "Longitude";
	public static final String THUMBNAIL = "Thumbnail";
	public static final String ADDRESS = "Address";
	public static final String QUALITY = "Quality";
	public static final String IMAGE_URL = "ImageUrl";
	public static final String SOURCE_LINK = "SourceLink";
	public static final String THUMBNAIL_URL = "ThumbnailUrl";
	public static final String TITLE = "Title";
	public static final String PHONENUMBER = "Phone";
	public static final String PRODUCT_TYPE = "ProductType";
	public static final String REVIEW_RATING = "ReviewRating";
	public static final String REVIEW_COUNT = "ReviewCount";
	public static final String PRICEMATCH_POLICY = "PriceMatch";
	public static final String FORMATDIST = "FormattedDistance";
	private boolean keepGoing = true;
	private static final String PRODUCT_ID_KEY = "ProductID";
	private static final String PRODUCT_TITLE_KEY = "ProductTitle";
	private static final String CHEAPEST_PRICE = "CheapestOfferPrice";
	/**
	 * The id given to execute goes between urlStart and urlEnding to form the request URL.
	 */
	private static final String urlStart = "http://api.shopsavvy.mobi/4/products/";
	private static final String urlEnding = "/offers.async";
	private static final String CITY = "City";
	private static final String STATE = "State";
	private ContentResolver resolver;
	/**
	 * Null until doInBackground creates it, and reused by downloadImage and downloadImage1 for the
	 * same run.
	 */
	private HttpClient client;
	/**
	 * Replaced on every downloadImage call, and holds the raw bytes of the most recent image
	 * fetched.
	 */
	private ByteArrayOutputStream byteArrayOutputStream;
	private Product product;
	private Drawable productDrawable;
	private ProductDetailActivity context;
	private WeakReference<RecentScansAdapter> adapter;
	private Set<OfferItem> offerItems;
	private Geocoder coder;
	private String unknownlocation;
	/**
	 * Copied onto the product at the start of doInBackground; the constructor does not set it.
	 */
	private String originalBarcode;

	private boolean stopSpinners;
	private boolean launchedThumbTask;

	/**
	 * The same Product instance is written on the background thread and handed to the activity in
	 * onProgressUpdate.
	 */
	public GetOffersTask(ProductDetailActivity context, Product product) {
		this.context = context;
		this.product = product;
	}

	/**
	 * Reads the whole body in 1 KB chunks and decodes it with BitmapFactory. Any failure,
	 * including the read error rethrown below, is logged by the outer catch and gives null, so
	 * callers get null rather than an exception.
	 */
	private Bitmap downloadImage(String linkURL) throws Exception {
		Bitmap bm = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			HttpGet get = new HttpGet(linkURL);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();

			InputStream is = null;
			is = entity.getContent();

			byte[] buffer = new byte[1024];
			int count;
			try {
				while ((count = is.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, count);
				}
			} catch (IOException e) {

				e.printStackTrace();
				// The rethrow runs after the finally closes the stream and lands in the outer
				// catch of this method.
				throw e;
			} finally {
				is.close();
			}
			// BitmapFactory returns null when the bytes are not a decodable image, so bm can be
			// null without any exception.
			bm = BitmapFactory.decodeByteArray(
					byteArrayOutputStream.toByteArray(), 0,
					byteArrayOutputStream.toByteArray().length);
		} catch (Exception e) {

			ExceptionUtils.printErrorLog(e, GetOffersTask.class.getName());

		}
		return bm;
	}

	/**
	 * Streams the body straight into a BitmapDrawable without buffering it. Unlike downloadImage,
	 * request errors propagate to the caller, and the stream is closed even if construction
	 * throws.
	 */
	private Drawable downloadImage1(String linkURL) throws Exception {
		HttpGet get = new HttpGet(linkURL);
		HttpResponse response = client.execute(get);
		HttpEntity entity = response.getEntity();

		InputStream is = null;
		is = entity.getContent();
		BitmapDrawable drawable;
		try {
			drawable = new BitmapDrawable(is);
		} finally {
			is.close();
		}
		return drawable;

	}

	/**
	 * params[0] is the product id; it forms both the content URI used as the cache key and the
	 * request URL.
	 */
	@Override
	protected Void doInBackground(Long... params) {
		try {
			String xmlString = null;
			// For id 42 this is PRODUCT_URI with 42 appended; below it is used only as the
			// FullSizeImageCache key.
			Uri uri = ContentUris.withAppendedId(
					ShopSavvyProductsProvider.PRODUCT_URI, params[0]);
			// Set before any network call, so the date is on the product even when the fetch
			// fails.
			product.setUpdated(new Date());
			product.setOriginalBarcode(originalBarcode);
			final StringBuilder urlSecondHalf = new StringBuilder();
			urlSecondHalf.append(urlStart);
			urlSecondHalf.append(params[0]);
			urlSecondHalf.append(urlEnding);
			String urlFinal = urlSecondHalf.toString();
			client = new DefaultHttpClient();
			HttpGet get = new HttpGet(urlFinal);
			HttpResponse response = null;
			try {
				response = client.execute(get);

			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// With no response, progress is still published so the spinners stop; the product then
			// carries the new date but no id or title from this run.
			if (response == null) {
				publishProgress();
				return null;
			}
			InputStream is = null;
			try {
				is = response.getEntity().getContent();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			response.getStatusLine().getStatusCode();
			byte[] buffer = new byte[1024];
			int count;
			try {

				// The reply is fully buffered before parsing; if a read error occurs, parsing goes
				// ahead on whatever bytes arrived.
				while ((count = is.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
				}

			} catch (IOException e) {

				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
			product.setId(params[0]);
			boolean done = false;
			XmlPullParser xmlPullParser = Xml.newPullParser();

			try {
				// ByteArrayOutputStream.toString decodes with the platform default charset.
				xmlString = bytes.toString();

				xmlPullParser.setInput(new StringReader(xmlString));

				int eventType = xmlPullParser.getEventType();
				// Title, Image and Thumbnail tags met before the first Product end tag overwrite
				// the product fields, so a later tag of the same name wins. nextText leaves the
				// parser on the matching end tag, and next() resumes after it.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:

						if (TITLE.equals(xmlPullParser.getName())) {
							product.setTitle(xmlPullParser.nextText());
						} else if (IMAGE.equals(xmlPullParser.getName())) {
							product.setFullImageUrl(xmlPullParser.nextText());
						} else if (THUMBNAIL.equals(xmlPullParser.getName())) {
							product.setThumbnailUrl(xmlPullParser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:

						// the product block ends here, nothing more is needed
						if (PRODUCT.equals(xmlPullParser.getName())) {
							done = true;

						}
						break;
					default:
						break;
					}
					// Checked after the switch so the loop stops without calling next() past the
					// Product end tag; anything after it is never read.
					if (done) {
						break;
					}
					eventType = xmlPullParser.next();
				}
			} catch (XmlPullParserException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			Void[] dummy = new Void[] {};

			try {

				// The thumbnail comes first, then progress is published, so the activity shows the
				// product before the full-size download starts. A null bitmap from a failed
				// download is stored as is.
				Bitmap bm = downloadImage(product.getThumbnailUrl());
				product.setImage(bm);

				publishProgress(dummy);
				// If this throws, the cache store is skipped, but the activity has already
				// received the product.
				Drawable productDrawable = downloadImage1(product
						.getFullImageUrl());
				FullSizeImageCache.storeIntoCache(uri, productDrawable);

			} catch (Exception e) {

				e.printStackTrace();
			}
		} catch (Exception e) {

			ExceptionUtils.printErrorLog(e, GetOffersTask.class.getName());

		} finally {
			// client is null only when an exception came before it was created.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * Runs on the UI thread once per publishProgress call. Each run publishes at most once, either
	 * after the thumbnail or on a null response.
	 */
	@Override
	protected void onProgressUpdate(Void[] params) {

		context.stopProgressIndicators();
		context.setProduct(product);
	}

}
