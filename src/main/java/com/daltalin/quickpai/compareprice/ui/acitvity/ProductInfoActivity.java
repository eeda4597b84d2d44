/*
 * Shows one product's screen: name and price, small and large pictures, online and offline shop
 * counts with prices, user-shared prices and comments. onCreate picks the product by scanned code,
 * by product JSON or by numeric id, and hands itself to background tasks; the public setProduct,
 * setOnlineInfo, setofflineInfo, setProductComment, setSunPrice, addBigPicture and ImageHandler
 * are the entry points for their results. Each section starts with a progress bar and is switched
 * to its filled view, or by a setNon* helper to an empty state. Taps open other screens with JSON
 * extras, and their answers return through onActivityResult to update productBean and the static
 * counters, which onPause and onResume save and restore.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltalin.quickpai.business.adapter.ProductBigImageAdapter;
import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.tasks.DownProductFullImageTask;
import com.daltalin.quickpai.business.tasks.DownProductImageTask;
import com.daltalin.quickpai.business.tasks.GetOfflineInfoTask;
import com.daltalin.quickpai.business.tasks.GetOnlineInfoTask;
import com.daltalin.quickpai.business.tasks.GetProductDetailTask;
import com.daltalin.quickpai.business.tasks.GetProductInfoTask;
import com.daltalin.quickpai.business.tasks.GetProductsImage;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.OffLineShopListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.OnLineShopListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductImageBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.daltalin.quickpai.compareprice.share.dataobject.StoreAvgPrice;
import com.daltalin.quickpai.compareprice.share.dataobject.UserShareBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class ProductInfoActivity extends Activity {
	
	
	/**
	 * Read from the preference preferences_no_picture in onCreate, default false. When true, the
	 * small image loads only after a tap on prodLayout and the large picture waits for a tap; when
	 * false, getProductDrawable loads the small image and setProduct starts the first
	 * large-picture download at once. Static, so the last screen created sets it for every
	 * instance.
	 */
	public static boolean hasPicture;

	/**
	 * The large picture now in bigProImage, from the camera result or from getImage. getImage
	 * recycles the one it replaces only after the new one is on screen.
	 */
	private Bitmap bigBitmap;

	public static final String SCAN_INTENT_CODE = "scanIntentCode";

	private TextView bigImageClick;
	private TextView proClick;
	private LinearLayout prodLayout;
	/**
	 * Set once a tap on prodLayout has started GetProductsImage, so later taps start nothing. It
	 * stays false when the product had no picture URL at tap time, which lets a later tap try
	 * again.
	 */
	private boolean flag;

	/**
	 * Takes the small product image as a BitmapDrawable in msg.obj. Codes 0, 1 and 2 are handled
	 * alike and any other what value is ignored; a null drawable shows the built-in placeholder
	 * instead. In both cases the tap hint is hidden and prodLayout stops being focusable.
	 */
	public Handler ImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
					case 1:
					case 2:
						try {
							BitmapDrawable proDrawable = (BitmapDrawable) msg.obj;
							if (proDrawable != null) {
								proImage.setImageDrawable(proDrawable);
								proClick.setVisibility(View.GONE);
							} else {
								proImage.setImageResource(R.drawable.product_small_pic);
								proClick.setVisibility(View.GONE);
							}
							if (prodLayout.isFocusable())
								prodLayout.setFocusable(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
			}catch (Exception e) {
				ExceptionUtils
						.printErrorLog(e, ProductInfoActivity.class.getName());
			}
		}
	};

	private LinearLayout bigPictureLinear;
	public ImageView proImage;
	private ImageView bigProImage;
	private Button addComment;
	private Button addOffShop;
	private Button sunButton;
	private Gallery gallery;
	private ImageView favoriteImage;
	private ImageView shareImage;
	private TextView productNameView;
	private TextView productPriceView;
	private TextView sunNumberView;
	private TextView superNumberView;
	private TextView superPriceView;
	private TextView underNumberView;
	private TextView underPriceView;
	private TextView commentCountView;
	private TextView refPriceText;
	private TextView refRmbText;
	private TextView sunPriceView;

	/**
	 * The product being shown. It starts empty, is replaced by setProduct and is changed in place
	 * by onActivityResult; the listeners copy chosen fields from it into new beans before sending
	 * them on.
	 */
	private ProductBean productBean = new ProductBean();

	private ProductTableService productService = new ProductTableService(this);

	/**
	 * Large pictures in the order addBigPicture received them; the gallery adapter is rebuilt over
	 * the whole list on each addition.
	 */
	private List<Drawable> draList = new ArrayList<Drawable>();

	private LinearLayout onlineLinear;

	private LinearLayout underLineLinear;

	private LinearLayout commentLinear;

	private LinearLayout sunLinear;

	private LinearLayout underlinePriceLinear;

	private LinearLayout onlinePriceLinear;

	private LinearLayout commentNumLinear;

	public LinearLayout productLinear;

	/**
	 * Replaced by setOnlineInfo. setProduct reads its online price when the product has no price
	 * of its own, so the shown value depends on whether setOnlineInfo has already run.
	 */
	private OnLineShopListBean onlineListBean = new OnLineShopListBean();

	private OffLineShopListBean offlineListBean = new OffLineShopListBean();

	public ProgressBar headerBar;

	private ProgressBar onlineBar;

	private ProgressBar unlineBar;

	private ProgressBar sunPriceBar;

	private ProgressBar commentBar;

	private ProgressBar bigPicBar;

	private LinearLayout sunPriceLinear;

	private LinearLayout bigLinear;

	private ProgressDialog pBar;

	private static int shareCount;

	private static double sunpriceavg;

	private static int commentcount;

	private static double newStar;

	/**
	 * Latest list of shared prices, written by setSunPrice or reloaded from the local database by
	 * sunLinearListener before it opens the shared-price screen.
	 */
	private static List<UserShareBean> shareBean;

	/**
	 * Counts the product screens created. A screen that sees it moved on while paused has lost
	 * the counters to a newer screen, and shows its own again.
	 */
	private static int screensCreated;

	/**
	 * Value of screensCreated at the last onPause; onResume compares it with the current value to
	 * tell whether another product screen was created in between.
	 */
	private int screensAtPause;

	/**
	 * shareCount, sunpriceavg, commentcount and newStar boxed in that order; onResume casts them
	 * back as Integer, Double, Integer, Double, so order and types must match. Null until the
	 * first pause.
	 */
	private Object[] countsAtPause;

	/**
	 * Image bytes from the pic extra, decoded in getProductDrawable and forwarded unchanged to the
	 * detail screen by productListener.
	 */
	public byte[] picImage;

	/**
	 * Scanned code from the SCAN_INTENT_CODE extra. Null, empty or "0" count as no code, and the
	 * screen falls back to the productContent JSON or the productID extra. goToEditProduct reuses
	 * it for the new product.
	 */
	private String codeValue;

	private LinearLayout online;

	private LinearLayout underline;

	private LinearLayout sunprice;

	private LinearLayout comment;

	private LinearLayout bigpicture;

	private Drawable proDrawable;

	private LocationManager locationManager;

	private UserShareBean usBean;

	private Uri productUri;

	/**
	 * Path of a picked image, resolved in getImage only for images of at most 480 pixels on each
	 * side.
	 */
	private String filePath;

	/**
	 * Starts true and can only be set to false, by the location thread in onCreate when the server
	 * answers 0. That thread writes it while the main thread reads it in underlineLinearListener.
	 */
	private boolean isBeijing = true;

	/**
	 * Binds every view, then loads the product by the first usable source: a valid scanned code,
	 * then productContent JSON, then a non-zero productID. With no network it shows a toast and
	 * returns at once, so the tap listener, the progress dialog and the location thread are never
	 * set up. An exception during setup is logged and the location thread still starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_info);
		try {

			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
			hasPicture = spf.getBoolean("preferences_no_picture",false);

			// These counters are static so that setProductComment and setSunPrice can fill them
			// from elsewhere and onResume can show them. Each new screen resets them here first,
			// and an older screen takes its own back when it resumes.
			shareCount = 0;
			sunpriceavg = 0;
			commentcount = 0;
			newStar = 0;
			screensCreated++;
			usBean = new UserShareBean();
			bigImageClick = (TextView) findViewById(R.id.proB_click_text);
			proClick = (TextView) findViewById(R.id.pro_click_text);
			prodLayout = (LinearLayout) findViewById(R.id.proClickLayout);
			headerBar = (ProgressBar) findViewById(R.id.bar_product_header);
			onlineBar = (ProgressBar) findViewById(R.id.bar_online);
			unlineBar = (ProgressBar) findViewById(R.id.bar_unonline);
			sunPriceBar = (ProgressBar) findViewById(R.id.bar_sun_price);
			commentBar = (ProgressBar) findViewById(R.id.bar_comment);
			bigPicBar = (ProgressBar) findViewById(R.id.bar_big_picture);
			online = (LinearLayout) findViewById(R.id.linear_online);
			underline = (LinearLayout) findViewById(R.id.linear_unline);
			sunprice = (LinearLayout) findViewById(R.id.linear_sunprice);
			comment = (LinearLayout) findViewById(R.id.linear_comments);
			bigpicture = (LinearLayout) findViewById(R.id.linear_bigpicture);
			addComment = (Button) findViewById(R.id.add_comment_button);
			addOffShop = (Button) findViewById(R.id.add_underline_store_button);
			sunButton = (Button) findViewById(R.id.add_sun_price_button);
			gallery = (Gallery) findViewById(R.id.gallery_product_image);
			productNameView = (TextView) findViewById(R.id.product_title);
			productPriceView = (TextView) findViewById(R.id.product_price);
			sunNumberView = (TextView) findViewById(R.id.sun_price_number);
			superNumberView = (TextView) findViewById(R.id.supermarket_number);
			superPriceView = (TextView) findViewById(R.id.supermarket_price);
			underNumberView = (TextView) findViewById(R.id.underline_store_number);
			underPriceView = (TextView) findViewById(R.id.underline_store_price);
			commentCountView = (TextView) findViewById(R.id.comment_number);
			sunPriceView = (TextView) findViewById(R.id.sun_price_text);
			refPriceText = (TextView) findViewById(R.id.ref_price);
			refRmbText = (TextView) findViewById(R.id.ref_rmb);
			bigProImage = (ImageView) findViewById(R.id.product_image_big);
			sunLinear = (LinearLayout) findViewById(R.id.linear_sun_prive);
			bigPictureLinear = (LinearLayout) findViewById(R.id.linear_product_image);
			bigLinear = (LinearLayout) findViewById(R.id.linearLayout4);
			underlinePriceLinear = (LinearLayout) findViewById(R.id.underline_price_linear);
			onlinePriceLinear = (LinearLayout) findViewById(R.id.linear_online_price);
			commentNumLinear = (LinearLayout) findViewById(R.id.linear_comment_star);
			proImage = (ImageView) findViewById(R.id.product_image);
			favoriteImage = (ImageView) findViewById(R.id.favorite_image);
			shareImage = (ImageView) findViewById(R.id.share_image);
			// 返回按钮事件 start
			ImageView backButton = (ImageView) findViewById(R.id.back);
			backButton.setOnClickListener(backListener);
			// 返回按钮事件 end
			ImageView scanImage = (ImageView) findViewById(R.id.linecode);
			scanImage.setOnClickListener(scanListener);
			commentLinear = (LinearLayout) findViewById(R.id.linear_comment);
			underLineLinear = (LinearLayout) findViewById(R.id.linear_underline_store);
			onlineLinear = (LinearLayout) findViewById(R.id.linear_online_supermarket);
			productLinear = (LinearLayout) findViewById(R.id.linear_product_info);
			sunPriceLinear = (LinearLayout) findViewById(R.id.sun_price_linear);
			if (!HttpUtils.checkNetWork(ProductInfoActivity.this)) {
				Toast.makeText(ProductInfoActivity.this, "请连接网络！", Toast.LENGTH_LONG).show();
				return;
			} else {
				codeValue = this.getIntent().getStringExtra(SCAN_INTENT_CODE);
				if (codeValue != null && !codeValue.equals("")
						&& !codeValue.equals("0")) {
					getProductByCode(codeValue);
				} else {
					this.content = this.getIntent().getStringExtra(
							"productContent");
					if (this.content != null) {
						// The bean is parsed from the intent JSON and setProduct fills the screen
						// synchronously, before pBar below has been created.
						productBean = (ProductBean) productBean
								.initWithJsonStr(this.content);
						setProduct(productBean, 3);
					} else {
						int proID = this.getIntent().getIntExtra(
								"productID", 0);
						if (proID != 0) {
							getProductById(proID);
						}
					}
				}
			}
			// With hasPicture false the small image loads without a tap, so the hint is hidden.
			// Otherwise a tap on prodLayout starts one download of the product's picture URL with
			// ImageHandler receiving the result.
			if (!hasPicture){
				proClick.setVisibility(View.GONE);
			}else{
				prodLayout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						if (!flag){
							GetProductsImage GetProductsImage = new GetProductsImage(ProductInfoActivity.this,ImageHandler);
							// If setProduct has not yet delivered the product, the initial bean is
							// read here and may have no picture URL; then nothing starts and flag
							// stays false.
							if (productBean.getPic()!=null){
								String[] params = new String[] { productBean.getPic(),
										productBean.getId()+"" };
								GetProductsImage.execute(params);
								flag = true;
							}



						}

					}
				});
			}
			pBar = new ProgressDialog(this);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
		// Runs on its own thread because it makes a network request. The last known location is
		// taken from the network provider, then from GPS; only with a fix is the check sent, and
		// with none isBeijing keeps its default true.
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				String retValue = null;
				String serverUrl = "http://i.areacheck.example/checkArea.do";
				boolean isLBS = false;
				// A local int with the same name as the field; the field is reached through
				// ProductInfoActivity.this below.
				int isBeijing = 0;
				StringBuilder parameters = new StringBuilder();
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					// The query reads ?lon=<longitude>&lat=<latitude> and is appended to
					// serverUrl; the request body is empty.
					parameters.append("?lon=");
					parameters.append(location.getLongitude());
					parameters.append("&lat=");
					parameters.append(location.getLatitude());
					isLBS = true;
				} else {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location != null) {
						parameters.append("?lon=");
						parameters.append(location.getLongitude());
						parameters.append("&lat=");
						parameters.append(location.getLatitude());
						isLBS = true;
					}
				}
				if (isLBS) {
					try {
						retValue = HttpUtils.httpSendDataBody(serverUrl+parameters.toString(), "");
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(retValue)) {
						// The reply must be a bare integer once newlines are removed. Any other
						// text counts as a failed request.
						try {
							isBeijing = Integer.valueOf(retValue.trim().replace("\n", ""));
							// Only 0 changes the field. A reply of "1\n" parses to 1 and leaves it
							// true, as do an empty reply and a failed request.
							if (isBeijing == 0) {
								ProductInfoActivity.this.isBeijing = false;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		new Thread(runable).start();
	}

	/**
	 * Starts the online-shop, offline-shop and product lookups for a scanned code, with 0 where
	 * getProductById passes the id. The three run independently with no order between them.
	 */
	private void getProductByCode(String codeValue) {
		new GetOnlineInfoTask(this, 0, codeValue).execute();
		new GetOfflineInfoTask(this, 0, codeValue).execute();
		new GetProductInfoTask(this, codeValue, 0).execute(new Void[0]);
	}

	/**
	 * The same three lookups keyed by id with a null code; the product itself comes from
	 * GetProductDetailTask rather than GetProductInfoTask.
	 */
	private void getProductById(int proID) {
		new GetOnlineInfoTask(this, proID, null).execute();
		new GetOfflineInfoTask(this, proID, null).execute();
		new GetProductDetailTask(this).execute(proID);
	}

	/**
	 * Example: screen A pauses with commentcount 3 while screensCreated is 1; a new screen B
	 * zeroes the counters and raises screensCreated to 2; when A resumes, 1 differs from 2, so A
	 * takes back its 3.
	 */
	@Override
	protected void onPause() {
		screensAtPause = screensCreated;
		countsAtPause = new Object[] { shareCount, sunpriceavg, commentcount, newStar };
		super.onPause();
	}

	/**
	 * Restores this screen's counters only if another screen was created since its pause, then
	 * shows the comment and shared-price sections for positive counts. A count of 0 leaves those
	 * sections as setProduct or the setNon* helpers left them.
	 */
	@Override
	protected void onResume() {
		try {
			if (countsAtPause != null && screensAtPause != screensCreated) {
				shareCount = (Integer) countsAtPause[0];
				sunpriceavg = (Double) countsAtPause[1];
				commentcount = (Integer) countsAtPause[2];
				newStar = (Double) countsAtPause[3];
			}
			if (commentcount > 0) {
				addComment.setVisibility(View.GONE);
				showCommentStar(newStar);
				commentNumLinear.setVisibility(View.VISIBLE);
				commentCountView.setVisibility(View.VISIBLE);
				commentBar.setVisibility(View.GONE);
				commentCountView
						.setText(new StringBuilder(String.valueOf(commentcount))
								.append("个评论").toString());
			}
			if (shareCount > 0) {
				sunButton.setVisibility(View.GONE);
				sunPriceLinear.setVisibility(View.VISIBLE);
				sunPriceBar.setVisibility(View.GONE);
				sunNumberView
						.setText(new StringBuilder(String.valueOf(shareCount))
								.append("个价钱").toString());
				sunPriceView.setText(new StringBuilder().append(sunpriceavg)
						.toString());
			}
			super.onResume();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Writes the comment count and rating into the shared statics only when proComm is exactly
	 * "true"; no view changes here, and onResume shows the values. The int rating passes through a
	 * string to become a double, so 4 becomes 4.0.
	 */
	public void setProductComment(String proComm, int commentCount, int star,
								  ProductInfoActivity proAct) {
		try {
			if (proComm != null && proComm.equals("true")) {
				commentcount = commentCount;
				newStar = Double.valueOf(String.valueOf(star));
			}
		} catch (NumberFormatException e) {
			ExceptionUtils
					.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Same pattern for shared prices: with sunedit exactly "true" the count, average and list go
	 * into the statics for onResume to show; null or any other value changes nothing.
	 */
	public void setSunPrice(String sunedit, int sharecount, double avgPrice,
							List<UserShareBean> shareList) {
		try {
			if (sunedit != null && sunedit.equals("true")) {
				shareCount = sharecount;
				sunpriceavg = avgPrice;
				shareBean = shareList;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Acts only when hasPicture is false. The small image is looked up in ProductImageCache under
	 * PRODUCT_URI plus the product id; a miss starts DownProductImageTask, a hit becomes the
	 * view's background and replaces the header spinner with the product row. Bytes in the pic
	 * extra are then decoded and set as the image itself, drawn over any cached background.
	 */
	private void getProductDrawable(ImageView proImage) {
		try {
			if (!hasPicture) {
				Long id = (long) productBean.getId();
				Uri localUri = ContentUris.withAppendedId(Globals.PRODUCT_URI,
						id);
				Drawable drawable = ProductImageCache.getCachedImage(localUri);
				if (drawable == null) {
					DownProductImageTask task = new DownProductImageTask(productBean, this);
					task.execute();
				} else {
					proImage.setBackgroundDrawable(drawable);
					productLinear.setVisibility(View.VISIBLE);
					headerBar.setVisibility(View.GONE);
				}
				this.picImage = getIntent().getByteArrayExtra("pic");
				if (this.picImage != null) {
					Bitmap pic = BitmapFactory.decodeByteArray(picImage, 0,
							picImage.length);
					proImage.setImageBitmap(pic);
					productLinear.setVisibility(View.VISIBLE);
					headerBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Floors the rating and fills that many of five stars, the rest empty; 3.7 gives three full
	 * stars. A rating of 0 or less does nothing, and a floored value above 5 shows the row but
	 * leaves the star images unchanged. The row found by id here is the same view as
	 * commentNumLinear.
	 */
	private void showCommentStar(double star) {
		try {
			if (star > 0) {
				int commentStar = (int) Math.floor(star);
				((LinearLayout) findViewById(R.id.linear_comment_star))
						.setVisibility(View.VISIBLE);
				ImageView imageStar1 = (ImageView) findViewById(R.id.comment_star1);
				ImageView imageStar2 = (ImageView) findViewById(R.id.comment_star2);
				ImageView imageStar3 = (ImageView) findViewById(R.id.comment_star3);
				ImageView imageStar4 = (ImageView) findViewById(R.id.comment_star4);
				ImageView imageStar5 = (ImageView) findViewById(R.id.comment_star5);
				switch (commentStar) {
					case 1:
						imageStar1
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar2
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						imageStar3
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						imageStar4
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						imageStar5
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						break;
					case 2:
						imageStar1
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar2
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar3
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						imageStar4
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						imageStar5
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						break;
					case 3:
						imageStar1
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar2
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar3
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar4
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						imageStar5
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						break;
					case 4:
						imageStar1
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar2
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar3
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar4
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar5
								.setBackgroundResource(R.drawable.reviews_star_empty_small);
						break;
					case 5:
						imageStar1
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar2
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar3
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar4
								.setBackgroundResource(R.drawable.reviews_star_small);
						imageStar5
								.setBackgroundResource(R.drawable.reviews_star_small);
						break;
				}

			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * 返回按钮事件 start
	 */
	private Button.OnClickListener backListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 返回按钮事件 end
	 */

	/**
	 * 扫描按钮事件 start
	 */
	private Button.OnClickListener scanListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Records a statistic, then opens the scanner on top of this screen, which is not
				// finished.
				StatisticThread.execute(ProductInfoActivity.this, 0, 13);
				Intent intent = new Intent();
				intent.setClass(ProductInfoActivity.this, CaptureActivity.class);
				ProductInfoActivity.this.startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	private Button.OnClickListener favoriteListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(ProductInfoActivity.this,
						AddtoFavouriteActivity.class);
				intent.putExtra("ProductID",
						productBean.getId());
				// Opens the favourite screen with request code 2; its answer is handled in
				// onActivityResult by result code.
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * Pressed background on ACTION_DOWN and normal one on ACTION_UP; other actions change nothing.
	 * Returning false leaves the event unconsumed, so the panel's click listener still fires. The
	 * touch listeners below follow the same pattern for their own panels.
	 */
	private View.OnTouchListener sunOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sunLinear
							.setBackgroundResource(R.drawable.letf_down_select);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sunLinear.setBackgroundResource(R.drawable.left_down_white);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
			return false;
		}
	};

	private View.OnTouchListener commentOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					commentLinear
							.setBackgroundResource(R.drawable.right_down_select);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					commentLinear
							.setBackgroundResource(R.drawable.right_down_white);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
			return false;
		}
	};

	private View.OnTouchListener onlineOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onlineLinear
							.setBackgroundResource(R.drawable.left_up_select);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					onlineLinear.setBackgroundResource(R.drawable.left_up_white);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
			return false;
		}
	};

	private View.OnTouchListener offlineOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					underLineLinear
							.setBackgroundResource(R.drawable.right_up_select);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					underLineLinear
							.setBackgroundResource(R.drawable.right_up_white);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
			return false;
		}
	};

	private View.OnTouchListener productOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					productLinear.setBackgroundColor(Color.rgb(245, 112, 36));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					productLinear.setBackgroundResource(R.drawable.line_wave);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
			return false;
		}
	};

	private AdapterView.OnItemClickListener imageItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			try {
				// Without a network only a toast is shown. Otherwise a fresh bean carrying only
				// the picture list is sent, so the image screen gets no other product fields, and
				// the tapped position is not sent.
				if (!HttpUtils.checkNetWork(ProductInfoActivity.this)) {
					Toast.makeText(ProductInfoActivity.this, "请连接网络！",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					ProductBean proBean = new ProductBean();
					proBean.setPiclist(productBean.getPiclist());
					intent.putExtra("productContent",
							proBean.toJsonStr());
					intent.setClass(ProductInfoActivity.this,
							ProductImageActivity.class);
					ProductInfoActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	private Button.OnClickListener shareListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The screenshot is saved first so that product_info.png exists in the QuickPai
				// folder when the share target reads EXTRA_STREAM.
				getScreenShot();
				Long id = (long) productBean.getId();
				Uri localUri = ContentUris.withAppendedId(Globals.PRODUCT_URI,
						id);
				Drawable proDrawable = ProductImageCache.getCachedImage(localUri);
				String text = "我用#快拍购物#找到"
						+ productBean.getProductName() + " 参考价："
						+ productBean.getPrice()
						+ " 元,好便宜啊!一拍条码就查到，真方便！详情点击http://m.shopapp.example/";

				Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));

				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// If the small image is not cached, getBitmap throws before EXTRA_STREAM is added,
				// so both the bitmap and the screenshot are left out and only the text is shared.
				try {
					intent.putExtra("bitmap", ((BitmapDrawable)proDrawable).getBitmap());
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/QuickPai/product_info.png"));
				} catch (Exception e) {
					Log.i("xx",e.toString());
				}

				// setType clears the mailto data set in the constructor, so the chooser lists apps
				// that take images.
				intent.setType("image/*");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(Intent.createChooser(intent, null));
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * Sends only code, id, picture URL and name to the price-sharing edit screen with request code
	 * 0; in onActivityResult result code 6 is the one that updates shared prices.
	 */
	private Button.OnClickListener editListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				ProductBean proBean = new ProductBean();
				proBean.setCode(productBean.getCode());
				proBean.setId(productBean.getId());
				proBean.setPic(productBean.getPic());
				proBean.setProductName(productBean.getProductName());
				intent.putExtra("productContent",
						proBean.toJsonStr());
				intent.setClass(ProductInfoActivity.this,
						SunPriceEditActivity.class);
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * Opens the add-comment screen with the product id; result code 7 with commentCount then
	 * updates the comment section.
	 */
	private Button.OnClickListener addCommentListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				intent.putExtra("productID", productBean.getId());
				intent.setClass(ProductInfoActivity.this, CommentAdd.class);
				ProductInfoActivity.this.startActivityForResult(intent, 0);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * Copies the product for the detail screen. Comment count and rating come from the statics
	 * commentcount and newStar, so values from setProductComment or result code 7 are included.
	 * The pic bytes go along only when this screen's intent carried them.
	 */
	private Button.OnClickListener productListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				ProductBean proBean = new ProductBean();
				proBean.setBuyover(productBean.getBuyover());
				proBean.setWantbuy(productBean.getWantbuy());
				proBean.setProductName(productBean.getProductName());
				proBean.setType(productBean.getType());
				proBean.setCode(productBean.getCode());
				proBean.setStandard(productBean.getStandard());
				proBean.setProducePlace(productBean.getProducePlace());
				proBean.setProduceCompany(productBean.getProduceCompany());
				proBean.setPrice(productBean.getPrice());
				proBean.setFavcount(productBean.getFavcount());
				proBean.setCommcount(commentcount);
				proBean.setStar(newStar);
				proBean.setId(productBean.getId());
				proBean.setPic(productBean.getPic());
				proBean.setCommentlist(productBean.getCommentlist());
				proBean.setHassecurity(productBean.isHassecurity());
				// 商品信息
				intent.putExtra("productContent",
						proBean.toJsonStr());
				if (picImage != null) {

					intent.putExtra("pic", picImage);
				}

				intent.setClass(ProductInfoActivity.this,
						ProductDetailInfoActivity.class);

				startActivityForResult(intent, 0);

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 网上超市事件 start
	 */
	private Button.OnClickListener onlineLinearListener = new Button.OnClickListener() {
		// The online shop list goes as productContent and the whole product as productContents;
		// the two extra names differ by one letter.
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				intent.putExtra("productContent",
						onlineListBean.toJsonStr());
				intent.putExtra("productName", productBean.getProductName());
				intent.putExtra("productContents", productBean.toJsonStr());
				intent.setClass(ProductInfoActivity.this,
						OnlineSuperMarketActivity.class);
				ProductInfoActivity.this.startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 网上超市事件 end
	 */

	private Button.OnClickListener commentLinearListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads comments from the local database, not from productBean, serialises the list
			// with Gson and stores that string inside a ListBean, so the extra is JSON holding a
			// JSON string.
			try {
				List<CommentBean> commentbeanList = productService
						.queryCommentInfoByProductID(productBean.getId());
				Gson g = new Gson();
				ListBean commentListBean = new ListBean();
				commentListBean.setBeanstring(g.toJson(commentbeanList));
				Intent intent = new Intent();
				intent.putExtra("productID", productBean.getId());
				intent.putExtra("commentContent", commentListBean.toJsonStr());
				intent.setClass(ProductInfoActivity.this, CommentActivity.class);
				ProductInfoActivity.this.startActivityForResult(intent, 0);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 网下超市按钮事件 start
	 */
	private Button.OnClickListener underlineLinearListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Both lists come from the last setofflineInfo call and are wrapped the same way.
				// isBeijing may still be its default true if the location thread has not finished.
				Intent intent = new Intent();
				ListBean storeListbean = new ListBean();
				ListBean easyListbean = new ListBean();
				Gson storeGson = new Gson();
				List<StoreAvgPrice> storeList = offlineListBean.getBrandStore();
				String storeString = storeGson.toJson(storeList);
				storeListbean.setBeanstring(storeString);

				List<ShopBean> easyList = offlineListBean.getEasylist();
				Gson easyGson = new Gson();
				String easyString = easyGson.toJson(easyList);
				easyListbean.setBeanstring(easyString);
				intent.putExtra("offlineStoreList", storeListbean.toJsonStr());
				intent.putExtra("aroundStoreList", easyListbean.toJsonStr());
				intent.putExtra("isBeijing", isBeijing);
				intent.setClass(ProductInfoActivity.this,
						SuperMarketActivity.class);
				ProductInfoActivity.this.startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * Closes the progress dialog for every message. What 0 goes straight on, 1 shows an error
	 * toast first, and 2 shows its toast and then continues into case 1; all three then open the
	 * comment list with msg.obj as its JSON. Any other what returns after closing the dialog.
	 */
	private Handler likeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				pBar.cancel();
				switch (msg.what) {
					case 0:
						break;
					case 2:
						Toast.makeText(ProductInfoActivity.this, "数据传输错误！",
								Toast.LENGTH_LONG).show();
					case 1:
						Toast.makeText(ProductInfoActivity.this, "数据传输错误！",
								Toast.LENGTH_LONG).show();
						break;
					default:
						return;
				}
				String commentContent = (String) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("productID", productBean.getId());
				intent.putExtra("commentContent", commentContent);
				intent.setClass(ProductInfoActivity.this, CommentActivity.class);
				ProductInfoActivity.this.startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	private View.OnClickListener sunLinearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Reloads the static shareBean from the local database and sends it as the share
				// list of a trimmed product copy, with the id also as the separate product_id
				// extra.
				shareBean = productService
						.querySharePriceInfoByProductID(productBean.getId());
				Intent intent = new Intent(ProductInfoActivity.this,
						SunpriceActivity.class);

				ProductBean pBean = new ProductBean();
				pBean.setCode(productBean.getCode());
				pBean.setProductName(productBean.getProductName());
				pBean.setPic(productBean.getPic());
				pBean.setId(productBean.getId());
				pBean.setSharelist(shareBean);
				pBean.setPrice(productBean.getPrice());
				pBean.setSharecount(productBean.getSharecount());

				intent.putExtra("product_id", productBean.getId());
				intent.putExtra("productContent",
						pBean.toJsonStr());
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	private Button.OnClickListener bigPictureLinearListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Offers a gallery pick or a camera shot for the large picture.
				MyDialog dialog = new MyDialog(ProductInfoActivity.this);
				dialog.show();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * Its onClick calls the enclosing activity's startActivityForResult, so answers arrive in
	 * ProductInfoActivity.onActivityResult: request 2 for a picked image, 1 for a camera shot. The
	 * dialog is dismissed right after the request starts, and the back button cancels it.
	 */
	class MyDialog extends Dialog implements Button.OnClickListener {

		public MyDialog(Context context) {
			super(context);
		}

		private Button localButton, photoButton, back;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			try {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.mydialog);
				localButton = (Button) this.findViewById(R.id.localbutton);
				photoButton = (Button) this.findViewById(R.id.photobutton);
				back = (Button) this.findViewById(R.id.backbutton);
				localButton.setOnClickListener(this);
				photoButton.setOnClickListener(this);
				back.setOnClickListener(this);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}

		@Override
		public void onClick(View view) {

			try {
				switch (view.getId()) {
					case R.id.localbutton:
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, 2); // 转入本地获取图片代码
						dismiss();
						break;
					case R.id.photobutton:
						Intent intentphoto = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						startActivityForResult(intentphoto, 1); // 进行Activity的跳转
						dismiss();
						break;
					case R.id.backbutton:
						cancel();
						break;

				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		}
	}

	/**
	 * saveMyBitmap sets SDPath; content holds the productContent JSON read in onCreate.
	 */
	private String SDPath, content;

	/**
	 * 获取SD卡的路径
	 *
	 * @return SD卡的路径
	 */
	private String getSDPath() {
		// Returns the external storage directory as a string when storage is mounted. Its only
		// caller, saveMyBitmap, checks the same mounted state first.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();
	}

	/**
	 * 保存自定义Bitmap到SD卡
	 */
	private void saveMyBitmap(String bitName, Bitmap mBitmap)
			throws IOException {
		// Writes the bitmap to <external storage>/QuickPai/<bitName>.png, creating the folder when
		// needed; with storage not mounted nothing is written. For bitName product_info this is
		// the file shareListener attaches. The df scan only decides whether the extra KuaiPaiGouWu
		// file probe below runs; the PNG goes to the same folder either way.
		boolean isTwo = false; // 有些手机含有双内存导致检查不出来
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {

				// 创建一个已执行Linux命令去查看手机内存
				Process process = Runtime.getRuntime().exec(
						"df");

				BufferedReader br = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				String str = null;
				while ((str = br.readLine()) != null) {
					System.out.println("strrrrrr==" + str);
					if (str.contains("external_sd")) {

						isTwo = true;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			SDPath = getSDPath();

			if (isTwo) {

				SDPath = SDPath + "";
				File f = new File(SDPath + "/KuaiPaiGouWu");
				if (f.canRead()) {
					System.out.println("Read==read");
				}
				if (f.canWrite()) {
					System.out.println("Write==write");
				}
				if (f.createNewFile()) {
					System.out.println("createNewFile==createNewFile");
				}
			}
			System.out.println("isTwo===" + isTwo);
			System.out.println("SDPath===" + SDPath);

			// The folder is made under getExternalStorageDirectory while the file uses SDPath;
			// both name the same directory because getSDPath returns it.
			File filedir = new File(Environment.getExternalStorageDirectory(),
					"/QuickPai/");
			if ((!filedir.exists()) && (!filedir.isDirectory())) {
				filedir.mkdir();
			}
			File f = new File(SDPath + "/QuickPai/" + bitName + ".png");
			f.createNewFile();
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// PNG is lossless, so the quality 100 does not change the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Captures the window's decor view through its drawing cache and saves it as product_info.png.
	 * The cache is switched on when off and left on. A null bitmap is logged and nothing is saved.
	 */
	private void getScreenShot() {
		// 获取屏幕
		View dView = new View(this);
		// 获取当前页面
		dView = this.getWindow().getDecorView();

		// 设置缓存
		if (!dView.isDrawingCacheEnabled()) {
			dView.setDrawingCacheEnabled(true);
		}
		Bitmap mBitmap = dView.getDrawingCache();

		// 判断是否已经获取当前页面的图片
		if (mBitmap == null) {
			Log.d("TestScreenshot", "Bitmap is null!");
			return;
		}

		try {
			saveMyBitmap("product_info", mBitmap);
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Checks the result code first and the request code only for RESULT_OK. 8 sets buy-over,
	 * want-buy and favourite counts, 0 for a missing extra; RESULT_OK with request 2 loads a
	 * picked image, with request 1 the camera bitmap; 7 updates comments; 6 updates shared prices
	 * and maybe name and price; 1 adds one favourite. Only NumberFormatException is caught in this
	 * method.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		try {
			if (resultCode == 8) {
				Bundle bundle = intent.getExtras();
				int buyOver = bundle.getInt("buyOver", 0);
				int wantBuy = bundle.getInt("wantBuy", 0);
				int favourite = bundle.getInt("favorite", 0);
				productBean.setBuyover(buyOver);
				productBean.setWantbuy(wantBuy);
				productBean.setFavcount(favourite);
			} else {
				Uri uri;
				if (resultCode == RESULT_OK) {
					switch (requestCode) {

						case 2:
							bigProImage.setVisibility(View.VISIBLE);
							// 获取图片的地址
							// 转大图的方法
							uri = intent.getData();
							getImage(uri);
							bigPictureLinear.setClickable(false);

							break;
						case 1:
							bigProImage.setVisibility(View.VISIBLE);
							Bundle extras = intent.getExtras();
							// The camera's data extra is a Bitmap. It is cached under
							// PRODUCT_BIG_IMAGE_URI plus the product id, the same key getImage
							// uses, and replaces the gallery in the large-picture area.
							bigBitmap = (Bitmap) extras.get("data");
							Uri localUri = ContentUris.withAppendedId(
									Globals.PRODUCT_BIG_IMAGE_URI,
									productBean.getId());
							ProductImageCache.storeIntoCache(localUri,
									new BitmapDrawable(bigBitmap));
							bigProImage.setImageBitmap(bigBitmap);
							gallery.setVisibility(View.GONE);
							bigPictureLinear
									.setBackgroundResource(R.drawable.product_big_image);
							break;
					}
				} else if (resultCode == 7) {
					Bundle bundle = intent.getExtras();
					int commentCount = bundle.getInt("commentCount", 0);
					productBean.setCommcount(commentCount);
					commentcount = commentCount;
					// commentCount defaults to 0, which still passes this test, so the section
					// switches to the count view showing 0 comments.
					if (commentCount >= 0) {
						addComment.setVisibility(View.GONE);
						commentNumLinear.setVisibility(View.VISIBLE);
						commentLinear.setOnClickListener(commentLinearListener);
						commentCountView.setText(new StringBuilder(String
								.valueOf(productBean.getCommcount()))
								.append("个评论").toString());
					}
				} else if (resultCode == 6) {
					Bundle bundle = intent.getExtras();
					String str = bundle.getString("productContent");
					String noPro = bundle
							.getString("noProduct");
					ProductBean bean = new ProductBean();
					bean = (ProductBean) bean.initWithJsonStr(str);
					productBean.setSharelist(bean.getSharelist());
					productBean.setSharecount(bean.getSharecount());
					// Only with noProduct "true" are name and price taken from the returned bean;
					// a price of 0 or less leaves the old price text.
					if (noPro != null && noPro.equals("true")) {
						String productName = bean.getProductName();
						productBean.setProductName(productName);
						double price = bean.getPrice();
						productBean.setPrice(price);
						productNameView.setText(productName);
						if (price > 0) {
							productPriceView.setText(String.valueOf(price));
						}
					}
					shareCount = productBean.getSharecount();
					if (shareCount > 0) {
						// The average is recomputed from the share list rather than read from the
						// returned bean. Prices 3.5, 4 and 4.25 sum to 11.75, and 11.75 / 3 =
						// 3.9167 shows as 3.92.
						sunpriceavg = Double.parseDouble(getShareAvgPrice());
						sunButton.setVisibility(View.GONE);
						sunPriceLinear.setVisibility(View.VISIBLE);
						sunLinear.setOnTouchListener(sunOnTouch);
						sunLinear.setOnClickListener(sunLinearListener);
						sunNumberView.setText(new StringBuilder(String
								.valueOf(shareCount)).append("个价钱").toString());
						sunPriceView.setText(new StringBuilder().append(
								sunpriceavg).toString());
						productBean.setShareavgprice(sunpriceavg);
						productBean.setSharecount(shareCount);
					}
				} else if (resultCode == 1) {

					productBean.setFavcount(productBean.getFavcount() + 1);
				}
			}
		} catch (NumberFormatException e) {
			ExceptionUtils
					.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Averages the prices and rounds to two decimals through a scale of 100: 3.9167 becomes
	 * 391.67, rounds to 392, then 3.92. An empty list gives 0 / 0 = NaN, which Math.round turns
	 * into 0, so the result is "0.0"; a null list throws, is logged and also yields "0.0".
	 */
	private String getShareAvgPrice() {
		List<UserShareBean> shareList = productBean.getSharelist();
		double sp = 0;
		try {
			for (UserShareBean userShareBean : shareList) {
				sp = sp + userShareBean.getPrice();
			}
			sp = sp / shareList.size();
			int spInt = (int) Math.round(sp * 100);
			sp = spInt / 100d;
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, ProductInfoActivity.class.getName());
		}
		return String.valueOf(sp);
	}

	/**
	 * Shows a picked image as the large picture, caches it under PRODUCT_BIG_IMAGE_URI plus the
	 * product id and hides the gallery. Bounds are read first without decoding pixels; images over
	 * 480 on either side are decoded from the resolver with a sample size, smaller ones from their
	 * file path and widened to at least 100 pixels.
	 */
	private void getImage(Uri uri) {
		try {
			// The previous big image is recycled once a new one is shown, as it is still on
			// screen until then.
			Bitmap previous = null;
			if (bigBitmap != null && !bigBitmap.isRecycled()) {
				previous = bigBitmap;
				bigBitmap = null;
				System.gc();
			}
			ContentResolver resolver = this.getContentResolver();
			try {
				BitmapFactory.Options ops = new BitmapFactory.Options();
				ops.inJustDecodeBounds = true;
				InputStream boundsStream = resolver.openInputStream(uri);
				try {
					BitmapFactory.decodeStream(boundsStream, null, ops);
				} finally {
					boundsStream.close();
				}
				if ((ops.outHeight > 480) || (ops.outWidth > 480)) {
					int height = ops.outHeight;
					int width = ops.outWidth;
					double maxSide = (double) Math.max(height, width);
					// ratio equals log2(maxSide / 480). For 2000 x 1500, log2(4.17) = 2.06 rounds
					// to 2, a sample size of 4, decoding about 500 x 375. For 600 x 400,
					// log2(1.25) = 0.32 rounds to 0 and the image decodes at full size.
					double ratio = Math.log(480 / maxSide)
							/ Math.log(0.5d);
					int times = (int) Math.round(ratio);
					// sample size is a power of two
					int sampleSize = (int) Math.pow(2d, (double) times);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = sampleSize;
					opts.inJustDecodeBounds = false;

					String path = uri.getPath();
					String scheme = uri.getScheme();
					InputStream imageStream = resolver.openInputStream(uri);
					try {
						bigBitmap = BitmapFactory.decodeStream(imageStream, null, opts);
					} finally {
						imageStream.close();
					}
				} else {
					// A content URI is looked up through the resolver and the path is read from
					// the provider's data column.
					if (uri.getScheme().equals("content")) {
						Cursor cursor = this.getContentResolver().query(uri,
								null, null, null, null);
						try {
							cursor.moveToFirst();
							filePath = cursor.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						} finally {
							cursor.close();
						}
					} else {
						filePath = uri.getPath();
					}
					bigBitmap = BitmapFactory.decodeFile(filePath);
					int w = bigBitmap.getWidth();
					int h = bigBitmap.getHeight();
					float scaleWidth = 1;
					float scaleHeight = 1;
					// Both axes use the width's factor so the aspect ratio holds: 50 x 80 scales
					// by 2 to 100 x 160. Images at least 100 wide stay as decoded.
					if (w < 100) {
						scaleWidth = 100f / w;
						scaleHeight = 100f / w;
					}
					if (scaleWidth != 1 || scaleHeight != 1) {
						Matrix m = new Matrix();
						m.postScale(scaleWidth, scaleHeight);
						bigBitmap = Bitmap.createBitmap(bigBitmap, 0, 0,
								bigBitmap.getWidth(), bigBitmap.getHeight(), m,
								true);
					}
				}
				// When decoding returns null the previous picture stays on screen and is not
				// recycled.
				if (bigBitmap != null) {
					Uri localUri = ContentUris.withAppendedId(
							Globals.PRODUCT_BIG_IMAGE_URI, productBean.getId());
					ProductImageCache.storeIntoCache(localUri,
							new BitmapDrawable(bigBitmap));
					bigProImage.setImageBitmap(bigBitmap);
					gallery.setVisibility(View.GONE);
					bigPictureLinear
							.setBackgroundResource(R.drawable.product_big_image);
					if (previous != null && previous != bigBitmap) {
						previous.recycle();
					}
				}

			} catch (FileNotFoundException e) {
				ExceptionUtils.printErrorLog(e,
						ProductInfoActivity.class.getName());
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Takes the loaded product and fills every section from it. type 2 with a null bean goes to
	 * goToEditProduct; a null bean with another type throws on its first use and is only logged.
	 */
	public void setProduct(ProductBean newBean, int type) {
		try {
			this.productBean = newBean;
			// pBar is created near the end of onCreate, after that method's type-3 call, so type 3
			// must not touch it; other types dismiss it.
			if (type != 3) {
				pBar.dismiss();
			}
			if (type == 2 && productBean == null) {// 商品编码不存在
				goToEditProduct();
			} else {// 商品编码返回或者正常商品ID返回
				// The statics are seeded from the bean, so onResume shows these counts unless
				// setProductComment or a later result replaces them.
				commentcount = productBean.getCommcount();
				newStar = productBean.getStar();
				favoriteImage.setOnClickListener(favoriteListener);
				shareImage.setOnClickListener(shareListener);
				productUri = ContentUris.withAppendedId(
						ShopSavvyProductsProvider.PRODUCT_URI,
						productBean.getId());

				final List<ProductImageBean> picList = productBean
						.getPiclist();
				// With hasPicture true, setNonPigPicture's dialog listener is replaced at once, so
				// a tap downloads the first picture's max URL instead of opening the dialog. With
				// hasPicture false that download starts now, or the placeholder shows when there
				// are no pictures. Each loop handles only the first element before break.
				if (hasPicture) {
					setNonPigPicture();
					bigPictureLinear.setVisibility(View.VISIBLE);
					bigPictureLinear
							.setOnClickListener(new Button.OnClickListener() {
								@Override
								public void onClick(View v) {
									bigPictureLinear
											.setBackgroundResource(R.drawable.product_big_image);
									bigImageClick.setVisibility(View.GONE);
									if (picList != null && !picList.isEmpty()) {
										for (ProductImageBean picImage : picList) {
											DownProductFullImageTask downProImage = new DownProductFullImageTask(ProductInfoActivity.this);
											String[] imageParams = new String[]{
													picImage.getMaxurl(),
													String.valueOf(productBean.getId())};
											downProImage.execute(imageParams);
											break;
										}
									}
								}
							});
				}else{
					if (picList != null && !picList.isEmpty()) {
						for (ProductImageBean picImage : picList) {
							DownProductFullImageTask downProImage = new DownProductFullImageTask(ProductInfoActivity.this);
							String[] imageParams = new String[]{
									picImage.getMaxurl(),
									String.valueOf(productBean.getId())};
							downProImage.execute(imageParams);
							break;
						}
					} else {
						setNonPigPicture();
					}
				}
				getProductDrawable(proImage);
				showCommentStar(productBean.getStar());
				if (productBean.getProductName() != null) {
					productNameView.setText(productBean.getProductName());
					// A price of 0 or less falls back to onlineListBean's price, which is the
					// initial bean's value unless setOnlineInfo has already stored one.
					if (productBean.getPrice() > 0) {
						productPriceView.setText(new StringBuilder().append(
								productBean.getPrice()).toString());
					} else {
						productPriceView.setText(new StringBuilder().append(
								onlineListBean.getOnlineprice()).toString());
					}
					productLinear.setVisibility(View.VISIBLE);
					headerBar.setVisibility(View.GONE);
					productLinear.setOnClickListener(productListener);
					productLinear.setOnTouchListener(productOnTouch);
				} else {
					refPriceText.setText("未知商品");
					refRmbText.setVisibility(View.GONE);
				}

				if (productBean.getSharecount() > 0) {
					sunButton.setVisibility(View.GONE);
					sunPriceLinear.setVisibility(View.VISIBLE);
					sunLinear.setOnTouchListener(sunOnTouch);
					sunLinear.setOnClickListener(sunLinearListener);
					sunNumberView.setText(new StringBuilder(String
							.valueOf(productBean.getSharecount())).append("个价钱")
							.toString());
					sunPriceView.setText(new StringBuilder().append(
							productBean.getShareavgprice()).toString());
					sunNumberView.setVisibility(View.VISIBLE);
					sunPriceBar.setVisibility(View.GONE);

				} else {
					setNonShare(true);
				}
				commentCountView.setText(new StringBuilder(String
						.valueOf(productBean.getCommcount())).append("个评论")
						.toString());
				// Zero comments offer the add button; any other count wires the panel to open the
				// comment list.
				if (productBean.getCommcount() == 0) {
					setNonComment(true);
				} else {

					addComment.setVisibility(View.GONE);
					commentNumLinear.setVisibility(View.VISIBLE);
					commentLinear.setOnClickListener(commentLinearListener);
					commentLinear.setOnTouchListener(commentOnTouch);
					commentCountView.setVisibility(View.VISIBLE);
					commentBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Stores the online summary. The count shows only for a positive count, a price of exactly 0
	 * hides the price row with GONE, and click and pressed feedback are wired only when there is
	 * at least one shop.
	 */
	public void setOnlineInfo(OnLineShopListBean onlineListBean) {
		try {
			this.onlineListBean = onlineListBean;
			if (onlineListBean != null && onlineListBean.getOnshopcount() > 0) {
				superNumberView.setText(new StringBuilder(String
						.valueOf(onlineListBean.getOnshopcount())).append("个价钱")
						.toString());
				superNumberView.setVisibility(View.VISIBLE);
				onlineBar.setVisibility(View.GONE);
			} else {
				setNonOnlineShop();
			}
			double onlineprice = onlineListBean.getOnlineprice();
			if (onlineprice != 0) {
				onlinePriceLinear.setVisibility(View.VISIBLE);
				superPriceView.setText(new StringBuilder().append(onlineprice)
						.toString());
			} else {
				onlinePriceLinear.setVisibility(View.GONE);
			}
			if (onlineListBean.getOnshopcount() > 0) {
				onlineLinear.setOnClickListener(onlineLinearListener);
				onlineLinear.setOnTouchListener(onlineOnTouch);
			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * The count text is set before branching, so 0 reads as 0 shops. With no shops
	 * setNonOfflineShop(true) removes the add button and no click is wired; otherwise the price
	 * row shows only a non-zero price and a tap opens the store list.
	 */
	public void setofflineInfo(OffLineShopListBean offlineListBean) {
		try {
			this.offlineListBean = offlineListBean;
			underNumberView.setText(new StringBuilder(String
					.valueOf(offlineListBean.getOffshopcount())).append("个商店")
					.toString());
			if (offlineListBean.getOffshopcount() == 0) {
				setNonOfflineShop(true);
			} else {
				if (offlineListBean.getOfflineprice() != 0) {
					underlinePriceLinear.setVisibility(View.VISIBLE);
					underPriceView.setText(new StringBuilder().append(
							offlineListBean.getOfflineprice()).toString());
				} else {
					underlinePriceLinear.setVisibility(View.GONE);
				}
				underLineLinear.setOnClickListener(underlineLinearListener);
				underLineLinear.setOnTouchListener(offlineOnTouch);
				underNumberView.setVisibility(View.VISIBLE);
				unlineBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Puts every section into its empty state with add buttons invisible, replaces productBean
	 * with one holding only the scanned code, opens the edit screen with noProduct "true" and
	 * finishes, so back from the editor does not return here.
	 */
	private void goToEditProduct() {
		try {
			proImage.setBackgroundResource(R.drawable.product_small_pic);
			productLinear.setVisibility(View.VISIBLE);
			headerBar.setVisibility(View.GONE);
			refPriceText.setText("未知商品");
			refRmbText.setVisibility(View.GONE);
			setNonOnlineShop();
			setNonShare(false);
			setNonOfflineShop(false);
			setNonComment(false);
			commentCountView.setText("0个评论");
			underNumberView.setText("0个商店");
			productBean = new ProductBean();
			productBean.setCode(codeValue);
			Intent intent = new Intent();
			intent.putExtra(SCAN_INTENT_CODE, codeValue);
			intent.putExtra("productContent",
					productBean.toJsonStr());
			intent.putExtra("noProduct", "true");
			intent.setClass(this, EditProductInfoActivity.class);
			this.startActivity(intent);
			this.finish();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * flag true shows a working add-comment button; false uses INVISIBLE, which keeps the button's
	 * space but hides it so it takes no taps. Either way the spinner gives way to the count text.
	 */
	private void setNonComment(boolean flag) {
		try {
			commentNumLinear.setVisibility(View.GONE);
			if (flag) {
				addComment.setVisibility(View.VISIBLE);
				addComment.setOnClickListener(addCommentListener);
			} else {
				addComment.setVisibility(View.INVISIBLE);
			}
			commentCountView.setVisibility(View.VISIBLE);
			commentBar.setVisibility(View.GONE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Here true hides the add-shop button with GONE and false with INVISIBLE; neither value shows
	 * it or wires a click.
	 */
	private void setNonOfflineShop(boolean flag) {
		try {
			underlinePriceLinear.setVisibility(View.GONE);
			if (flag) {
				addOffShop.setVisibility(View.GONE);
			} else {

				addOffShop.setVisibility(View.INVISIBLE);
			}
			underNumberView.setVisibility(View.VISIBLE);
			unlineBar.setVisibility(View.GONE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Shows 0 prices and hides the average; flag true offers the button that opens the
	 * price-sharing edit screen through editListener.
	 */
	private void setNonShare(boolean flag) {
		try {
			sunNumberView.setText("0个价钱");
			sunNumberView.setVisibility(View.VISIBLE);
			sunPriceBar.setVisibility(View.GONE);
			sunPriceLinear.setVisibility(View.GONE);
			if (flag) {
				sunButton.setVisibility(View.VISIBLE);
				sunButton.setOnClickListener(editListener);
			} else {
				sunButton.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * INVISIBLE keeps the price row's space, unlike setOnlineInfo, which uses GONE for a zero
	 * price.
	 */
	private void setNonOnlineShop() {
		try {
			onlinePriceLinear.setVisibility(View.INVISIBLE);
			superNumberView.setVisibility(View.VISIBLE);
			onlineBar.setVisibility(View.GONE);
			superNumberView.setText("0个价钱");
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Appends each large picture as it arrives and rebuilds the gallery adapter over all pictures
	 * so far; a tap on any item opens the image screen through imageItemListener.
	 */
	public void addBigPicture(Drawable bigPicture) {
		try {
			draList.add(bigPicture);
			if (draList != null && !draList.isEmpty()) {
				gallery.setAdapter(new ProductBigImageAdapter(
						ProductInfoActivity.this, draList));
				gallery.setOnItemClickListener(imageItemListener);

				bigpicture.setVisibility(View.VISIBLE);
				bigPicBar.setVisibility(View.GONE);
			} else {
				Uri localUri = ContentUris.withAppendedId(
						Globals.PRODUCT_BIG_IMAGE_URI, productBean.getId());
				Drawable drawable = ProductImageCache.getCachedImage(localUri);
				if (drawable != null) {
					bigProImage.setBackgroundDrawable(drawable);
					bigpicture.setVisibility(View.VISIBLE);
					bigPicBar.setVisibility(View.GONE);
				} else {
					setNonPigPicture();
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

	/**
	 * Empty state for the large picture: the placeholder image, the tap hint, and MyDialog on tap
	 * so the user can supply a picture.
	 */
	private void setNonPigPicture() {
		try {
			bigPictureLinear
					.setBackgroundResource(R.drawable.product_big_pic);
			bigPictureLinear.setOnClickListener(bigPictureLinearListener);
			bigpicture.setVisibility(View.VISIBLE);
			bigImageClick.setVisibility(View.VISIBLE);
			bigPicBar.setVisibility(View.GONE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
		}
	}

}
