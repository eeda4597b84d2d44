package com.daltalin.quickpai.business.web.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.daltalin.quickpai.business.bean.Product;
import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * Reads and writes products and their offers through the content resolver; every query's cursor is
 * closed in a finally block, and errors are logged rather than thrown.
 */
public class ProductDAO {

	private ContentResolver resolver;
	private Context context;

	/**
	 * Keeps the activity as context so the placeholder image resource can be loaded when a product
	 * has no stored thumbnail.
	 */
	public ProductDAO(Context productInfoActivity) {
		resolver = productInfoActivity.getContentResolver();
		context = productInfoActivity;
	}

	/**
	 * Attaches the number, cheapest and highest price of the Brick and Mortar
	 * offers for the product.
	 * 
	 * @param product
	 */
	private void attachLocalOffers(Product product) {
		// Get the offers uri.
		Uri uri = getOffersUriForProduct(product);
		// Declare the columns.
		String[] columns = new String[] {
				"formattedprice",
				"price" };
		// Declare the selection.
		String selection = "venue=\"Brick and Mortar\"";
		// Declare the sort order.
		String orderBy = "price ASC";

		// Cursor for the query.
		Cursor cursor = resolver
				.query(uri, columns, selection, null, orderBy);

		// Offers are sorted by price ascending, so the first row is the cheapest and the last row
		// is the highest; with one offer both are the same row.
		try {
			// Get the number of local offers.
			Integer numberOfLocalOffers = cursor.getCount();
			// Set the number of local offers on the product object.
			product.setNumberOfLocalPrices(numberOfLocalOffers);

			// If there is at least one local offer, get the first offer.
			if (cursor.moveToFirst())
			{
				// Get the formatted price for the first offer.
				String formattedLocalOffer = cursor.getString(0);
				// Set the formatted price on the product object.
				product.setCheapestFormattedLocalPrice(formattedLocalOffer);
				
				Double doubleLocalOffer = cursor.getDouble(1);
				product.setCheapestLocalPrice(doubleLocalOffer);

			}
			
			// When there are no rows, moveToLast fails and the highest price stays unset, just as
			// the cheapest does.
			if(cursor.moveToLast())
			{
				Double doubleHighestLocalOffer = cursor.getDouble(1);
				product.setHighestLocalPrice(doubleHighestLocalOffer);
			}

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ProductDAO.class.getName());

		} finally {
			cursor.close();
		}
	}

	/**
	 * Attaches the number, cheapest and highest price of the online offers
	 * for the product.
	 * 
	 * @param product
	 */
	private void attachOnlineOffers(Product product) {

		// Get the offers uri.
		Uri uri = getOffersUriForProduct(product);
		
		// Declare the columns.
		String[] columns = new String[] {
				"formattedprice",
				"price" };

		// The venue value has to match the stored text exactly; local offers use "Brick and
		// Mortar" and online offers use "Internet".
		String selection = "venue=\"Internet\"";

		String orderBy = "price ASC";
		
		Cursor cursor = resolver.query(uri, columns, selection, null, orderBy);
		
		try {

			Integer numberOfOnlineOffers = cursor.getCount();
			product.setNumberOfOnlinePrices(numberOfOnlineOffers);
			

			// If there is at least one online offer.
			if (cursor.moveToFirst()) {
				// Get the formatted price for the first offer.
				String formattedLocalOffer = cursor.getString(0);
				// Set the formatted price on the product object.
				product.setCheapestFormattedOnlinePrice(formattedLocalOffer);
				
				Double doubleCheapestPrice = cursor.getDouble(1);
				product.setCheapestOnlinePrice(doubleCheapestPrice);
			}
			
			// The variable name says local, but this reads the highest online price from the last
			// row of the ascending sort.
			if(cursor.moveToLast())
			{
				Double doubleHighestLocalOffer = cursor.getDouble(1);
				product.setHighestOnlinePrice(doubleHighestLocalOffer);
			}

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ProductDAO.class.getName());
		}finally {
			cursor.close();
		}
	}

	/**
	 * Returns true when at least one local offer is marked "InStock". Online offers are never
	 * counted, and a failed query leaves the result false.
	 */
	private boolean findInStockStatus(Product product) {

		boolean hasInStockItem = false;

		Uri uri = getOffersUriForProduct(product);

		String[] columns = new String[] { "isinstock" };
		
		String orderBy = null;
		
		String selection = "venue=\"Brick and Mortar\" and isinstock =\"InStock\"";

		// Only whether a row exists matters here, so no sort order is needed.
		Cursor cursor = resolver.query(uri, columns, selection, null, orderBy);

		try {
			if (cursor.moveToFirst()) {
				hasInStockItem = true;
			}

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ProductDAO.class.getName());
		} finally {
			cursor.close();
		}
		
		return hasInStockItem;
	}
	
	/**
	 * Gets a Uri for the offers from a particular product.
	 * 
	 * @param product
	 *            - product
	 * @return - uri containing the location of the offers.
	 */
	private Uri getOffersUriForProduct(Product product) {
		// Returns null if the provider call throws. Callers pass that null straight into
		// resolver.query.
		Uri offersUri = null;

		try {
			offersUri = ShopSavvyProductsProvider.getOfferUri(product
					.getUri());
		} catch (Exception ex) {

			ExceptionUtils.printErrorLog(ex, ProductDAO.class.getName());

		}

		return offersUri;

	}

	/**
	 * Gets a URI for the ShopSavvy product.
	 * 
	 * @param product
	 */
	private Uri getUriForProduct(Product product) {
		Uri uri = null;

		try {
			uri = ShopSavvyProductsProvider.getUriForProduct(product
					.getId());
		} catch (Exception ex) {

			ExceptionUtils.printErrorLog(ex, ProductDAO.class.getName());

		}

		return uri;

	}

	/**
	 * Builds a Product from the first row at the uri. With no row, the returned Product is empty
	 * rather than null.
	 */
	public Product getProduct(Uri uri) {
		// Declare the product object we will return.
		Product product = new Product();

		// Declare the columns we want back.
		String[] columns = new String[] {
				"_id",
				"title",
				"reviewcount",
				"rating",
				"imageurl",
				"updatedtime",
				"thumburl",
				"thumbnail" };

		// Query the database.
		Cursor cursor = resolver.query(uri, columns, null, null, null);

		try {
			// Move to the first record.
			if (cursor.moveToFirst()) {
				// Get the product id and set it on the product object.
				Long id = cursor.getLong(0);
				// The id has to be set before getUriForProduct is called, and the uri has to be
				// set before the offer lookups below, because those read product.getUri().
				product.setId(id);
				// Get the uri and set it on the product object.
				Uri puri = getUriForProduct(product);
				product.setUri(puri);

				// Get the title and set it on the product object.
				String title = cursor.getString(1);
				product.setTitle(title);

				// Get the number of review, careful to check for null.
				if (!cursor.isNull(2)) {
					Integer numberOfReviews = cursor.getInt(2);
					product.setReviewCount(numberOfReviews);
				}

				// Get the rating and set it on the product object.
				Double rating = cursor.getDouble(3);
				// A NULL rating column reads back as 0.0 and is stored as the string "0.0".
				product.setRating(String.valueOf(rating));

				// Get the image url and set it on the product object.
				String fullImageUrl = cursor.getString(4);
				product.setFullImageUrl(fullImageUrl);

				// Get the long (updated time) and make a Java date.
				if (!cursor.isNull(5)) {
					long updatetime = cursor.getLong(5);
					Date updateTime = new Date(updatetime);
					product.setUpdated(updateTime);
				}

				// Set is in stock.
				boolean isInStock = findInStockStatus(product);
				product.setInStock(isInStock);

				// Get the thumbnail url and set it on the product object.
				String thumbnailUrl = cursor.getString(6);
				product.setThumbnailUrl(thumbnailUrl);

				// Get the the number of local offers and set them on the product
				// object.
				attachLocalOffers(product);

				// Get the the number of online prices and set them on the
				// product object.
				attachOnlineOffers(product);

				// Repositions to the first row before reading the thumbnail blob in column 7; the
				// helper queries above use their own cursors, so this only guards the position of
				// this one.
				if (cursor.moveToFirst()) {
					// Get the thumbnail image, careful to check for null.
					if (!cursor.isNull(7)) {

						byte[] imageBytes = cursor.getBlob(7);
						ByteArrayInputStream imageInput = new ByteArrayInputStream(
								imageBytes);
						BitmapDrawable image = new BitmapDrawable(imageInput);

						// Set the image on the product object.
						product.setImage(image.getBitmap());
					} else {
						// With no stored thumbnail, the loading placeholder drawable is used,
						// which keeps the product image non-null.
						product.setImage(((BitmapDrawable) context
								.getResources().getDrawable(
										R.drawable.loading_image)).getBitmap());
					}

				}

			}
		} catch (Exception ex) {

			ExceptionUtils.printErrorLog(ex, ProductDAO.class.getName());
		} finally {
			cursor.close();
		}

		return product;

	}

	/**
	 * Writes the product with the current time as updatedtime. Null fields are left out of the
	 * values, so their columns are not set by this insert.
	 */
	public void saveProduct(Product product) {
		try {

			// Initialize a content value collection.
			ContentValues values = new ContentValues();

			Long id = product.getId();
			// If getId returns null, this put succeeds, but unboxing the same id in withAppendedId
			// below throws; the exception is logged and nothing is saved.
			values.put("_id", id);

			// Check for a null title.
			if (product.getTitle() != null) {
				// Title for the current product.
				String title = product.getTitle();
				// Insert the product's title value.
				values.put("title", title);
			}

			// Check for a null url.
			if (product.getFullImageUrl() != null) {
				// Image url for the current product.
				String fullImageUrl = product.getFullImageUrl();
				// Insert the product's image url value.
				values.put("imageurl",
						fullImageUrl);
			}

			// Check for a null review count.
			if (product.getReviewCount() != null) {
				// Review count for the current product.
				Integer reviewCount = product.getReviewCount();
				// Insert the product's review count value.
				values.put("reviewcount",
						reviewCount);
			}

			// Check for a null rating.
			if (product.getRating() != null) {
				// Rating for the current product.
				String rating = product.getRating();
				// Insert the product's rating value.
				values.put("rating", rating);
			}

			// Insert the current time.
			Long updateTime = System.currentTimeMillis();
			values.put("updatedtime",
					updateTime);

			// Check for a null category.
			if (product.getCategory() != null) {
				// Category for the current product.
				String category = product.getCategory();
				// Insert the product's category value.
				values.put("producttype",
						category);
			}

			// Check for a null bar code.
			if (product.getOriginalBarcode() != null) {
				// Bar code for the current product.
				String barCode = product.getOriginalBarcode();
				// Insert the product's bar code value.
				values.put("originalbarcode",
						barCode);
			}

			// Check to make sure the bitmap is not null.
			if (product.getImage() != null) {
				// Output stream.
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

				// Compress the bitmap as a PNG.
				product.getImage().compress(Bitmap.CompressFormat.PNG, 100,
						outputStream);

				// Insert the product's image.
				values.put("thumbnail",
						outputStream.toByteArray());
			}

			// The product id is appended to the base uri, so the provider receives the target row
			// in the uri as well as in the "_id" value.
			Uri uri = ShopSavvyProductsProvider.PRODUCT_URI;

			// Append the id to the uri.
			uri = ContentUris.withAppendedId(uri, product.getId());

			// Insert the object in the database.
			resolver.insert(uri, values);

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ProductDAO.class.getName());
		}
	}

}
