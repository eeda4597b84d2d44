/*
 * Shows one product's detail screen. The product comes from the content URI the activity was
 * started with and is loaded through ProductDAO; its title, cheapest local and online prices, image
 * and its rating are then written into the views. onCreate derives the offers URI, the reviews URI
 * and the numeric id from that URI, reads the location and barcode extras, restores flags from
 * saved state and then calls setupProduct. setupProduct either fills the screen from stored data
 * or, when the product has no URI yet, starts GetOffersTask with the product id. setProduct
 * repeats the filling for a product handed in from outside, and the hasMadeOffersCall flag gates
 * both the server fetch and the full-image download.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalin.quickpai.business.adapter.RecentScansAdapter;
import com.daltalin.quickpai.business.bean.Product;
import com.daltalin.quickpai.business.bean.RecentScanItem;
import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.common.ProductRatingDisplay;
import com.daltalin.quickpai.business.common.TitleSizeAdjuster;
import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.tasks.GetFullImageTask;
import com.daltalin.quickpai.business.tasks.GetOffersTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.web.dao.ProductDAO;

import java.util.List;

public class ProductDetailActivity extends Activity {
	List<RecentScanItem> items;

	/**
	 * Numeric id taken from the last path segment of productUri in onCreate; it is the argument
	 * passed to GetOffersTask.
	 */
	public long productid;

	String barcode;

	/**
	 * Latitude and longitude come from the "lat" and "lon" extras and stay 0.0 when the caller
	 * sends none.
	 */
	public double lat;

	public double lon;

	/**
	 * Read as a parcelable extra; null when the starting intent carries no "address".
	 */
	public Address address;

	/**
	 * Keys used in the saved instance state bundle
	 */
	private static final String SEEN_EDIT_SCREEN = "hasseeneditscreen";

	private static final String MADE_OFFERS_CALL = "hasmadeofferscall";

	private static final String MADE_ADON_CALL = "hasmadeadonscall";

	private boolean hasMadeAdonCall = false;

	/**
	 * Restored from saved state in onCreate; when true, getOffersFromServer starts no task and
	 * getImageForProduct skips the full-size download.
	 */
	private boolean hasMadeOffersCall = false;

	private boolean hasSeenEditScreen = false;

	private RecentScansAdapter adapter;

	public static final String SCAN_INTENT_CODE = "scanIntentCode";

	/**
	 * Ten minutes in milliseconds
	 */
	private static final long TEN_MINUTES_AGO = 600000;

	protected Uri productUri;

	/** Offers call parameters */
	private Uri offersUri;

	/**
	 * Derived from productUri by ShopSavvyProductsProvider in onCreate, alongside offersUri.
	 */
	private Uri reviewsUri;

	/**
	 * Set from the DAO result in onCreate and replaced by setProduct; every setup method reads
	 * prices, image and rating from it.
	 */
	private Product product;

	private ProductDAO productDAO;

	View organizeButton, actionButton, scanButton;

	private ImageView mLocalOfferArrow;

	private ImageView mWebOfferArrow;

	public ImageView inStockImage;

	private ProgressBar mWebProgress;

	private ProgressBar mLocalPogress;

	private ImageView mReviewArrow;

	public TextView localPrice, onlinePrice, productTitle, reviewCountLabel;

	protected ImageView mProductImage;

	public TextView reviewCount;

	public ProductRatingDisplay ratingDisplay;

	public Button newReview;

	public Button newLocalPrice;
	WebView adonView;

	public TextView onlineCount;

	public TextView localCount;

	private ProgressBar mReviewProgress;

	public View editView;

	private TitleSizeAdjuster adjuster;

	/**
	 * Tracks the activity code for launching the edit screen so that we can refresh our product
	 * data when we return
	 */
	private static final int EDIT_ACTIVITY_CODE = 512;

	public View.OnClickListener launchProductView;

	/**
	 * super runs first so the views' own state is saved too, then the edit-screen and ad-on flags
	 * are written under their keys for onCreate to read back after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
			outState.putBoolean(SEEN_EDIT_SCREEN, hasSeenEditScreen);
			outState.putBoolean(MADE_ADON_CALL, hasMadeAdonCall);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	private View.OnClickListener launchShare;

	/**
	 * Attached to the organize button. Hands the product URI to SaveToListActivity as a string
	 * extra under "IntentUri"; if productUri is null, toString throws and the exception is only
	 * logged.
	 */
	private View.OnClickListener launchSave = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				Uri itemUri = productUri;
				Intent listIntent = new Intent(ProductDetailActivity.this, SaveToListActivity.class);
				listIntent.putExtra("IntentUri", itemUri.toString());
				startActivity(listIntent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
			}
		}

	};

	protected View.OnClickListener launchScanner;

	private View.OnClickListener launchEdit;

	private View.OnClickListener launchNewReview;

	/**
	 * Launch the list of reviews
	 */
	private View.OnClickListener launchReviews = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Uri itemUri = productUri;
			Intent reviewsIntent = new Intent(ProductDetailActivity.this, ReviewsActivity.class);
			reviewsIntent.setData(ShopSavvyProductsProvider.getReviewUri(itemUri));
			startActivity(reviewsIntent);
		}

	};

	private View.OnClickListener launchOnlinePrices;

	private View.OnClickListener launchLocalPrices;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			getViews();

			setupClicks();

			/* Fetch external parameters that we were called with */
			Intent callingIntent = getIntent();
			productUri = callingIntent.getData();

			offersUri = ShopSavvyProductsProvider.getOfferUri(productUri);

			// ContentUris.parseId reads the last path segment as a long, so a URI ending in /42
			// gives 42; a non-numeric segment throws, and the catch below then skips all remaining
			// setup.
			productid = ContentUris.parseId(productUri);
			reviewsUri = ShopSavvyProductsProvider.getReviewUri(productUri);

			// The fresh Product is replaced at once by the DAO result, and whether that result has
			// a URI decides which branch setupProduct takes.
			product = new Product();
			productDAO = new ProductDAO(this);
			product = productDAO.getProduct(productUri);

			adjuster = new TitleSizeAdjuster();

			lat = getIntent().getDoubleExtra("lat", 0.0);

			lon = getIntent().getDoubleExtra("lon", 0.0);

			address = getIntent().getParcelableExtra("address");

			// getExtras() returns null when the intent has no extras at all, hence the guard
			// before reading barcode.
			if (getIntent().getExtras() != null) {
				barcode = getIntent().getExtras().getString("barcode");
			}

			// Saved state exists only when the activity is being recreated; each flag falls back
			// to false when its key is missing.
			if (null != savedInstanceState) {
				hasSeenEditScreen = savedInstanceState.getBoolean(SEEN_EDIT_SCREEN, false);
				hasMadeOffersCall = savedInstanceState.getBoolean(MADE_OFFERS_CALL, false);
				hasMadeAdonCall = savedInstanceState.getBoolean(MADE_ADON_CALL, false);
			}

			// Runs after the flags are restored because getOffersFromServer checks
			// hasMadeOffersCall.
			setupProduct();

			setupLocalOffers();

			setupOnlineOffers();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	@Override
	public void onAttachedToWindow() {
		try {
			// Requests a 32-bit RGBA window surface so the product image is drawn in full colour
			// depth.
			getWindow().setFormat(PixelFormat.RGBA_8888);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			/* Detach the image drawable from the view */
			if (mProductImage != null) {
				Drawable drawable = mProductImage.getDrawable();
				if (drawable != null) {
					// Clearing the callback drops the drawable's reference to this ImageView, so a
					// drawable kept elsewhere, such as one from ProductImageCache, does not hold
					// on to this activity's views.
					drawable.setCallback(null);
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	/**
	 * Modify the title and image if we have enough details
	 */
	public void setupProduct() {
		try {
			// A product without a URI is treated as not stored yet, so its offers are requested
			// from the server instead of being drawn.
			if (product.getUri() == null) {
				getOffersFromServer();
			} else {
				setupLocalOffers();

				setupOnlineOffers();

				productTitle.setText(product.getTitle());
				adjuster.adjustSize(productTitle);

				if (product.getImage() != null) {
					mProductImage.setImageBitmap(product.getImage());
				}

				/* Hmm we got back results, so stop the progress indicators */
				stopProgressIndicators();

				/* Aha, this offer has reviews */
				String rating = product.getRating();
				ratingDisplay.setVisibility(View.VISIBLE);
				// A missing rating shows as 1 and "4.5" shows as 4.5; a non-numeric value makes
				// parseDouble throw after the prices, image and indicators were already updated.
				ratingDisplay.setRating(rating == null ? 1 : Double.parseDouble(rating));
			}

		} catch (NumberFormatException e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	/**
	 * Set the online offers info
	 */
	private void setupOnlineOffers() {
		try {
			// The online price view is always made visible; when the product has no formatted
			// online price the text is left empty.
			String price = product.getCheapestFormattedOnlinePrice();

			onlinePrice.setVisibility(View.VISIBLE);
			if (price != null) {
				onlinePrice.setText(price);
			} else onlinePrice.setText("");
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	/**
	 * Show the view for the local offers
	 */
	private void setupLocalOffers() {
		try {
			// Both branches make the view visible; only the text differs, with empty text
			// when no local price exists.
			String price = product.getCheapestFormattedLocalPrice();
			if (price != null) {
				localPrice.setVisibility(View.VISIBLE);
				localPrice.setText(price);
			} else {
				localPrice.setVisibility(View.VISIBLE);
				localPrice.setText("");
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	/**
	 * Show that we're doing progress indicators
	 */
	public void showProgressIndicators() {
		try {
			// All steps share one try, so a null view stops the remaining visibility changes and
			// is only logged.
			editView.setVisibility(View.GONE);

			mWebOfferArrow.setVisibility(View.GONE);
			mLocalOfferArrow.setVisibility(View.GONE);
			mReviewArrow.setVisibility(View.GONE);

			mWebProgress.setVisibility(View.VISIBLE);
			mLocalPogress.setVisibility(View.VISIBLE);
			mReviewProgress.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	/**
	 * Stop the progress indicators
	 */
	public void stopProgressIndicators() {
		try {
			// Exact mirror of showProgressIndicators; a view added to one must be added to the
			// other to keep the two states consistent.
			mWebOfferArrow.setVisibility(View.VISIBLE);
			mLocalOfferArrow.setVisibility(View.VISIBLE);
			mReviewArrow.setVisibility(View.VISIBLE);
			editView.setVisibility(View.VISIBLE);

			mWebProgress.setVisibility(View.GONE);
			mLocalPogress.setVisibility(View.GONE);
			mReviewProgress.setVisibility(View.GONE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	/**
	 * Set the "not found" image for products which we can't match to an image
	 */
	public void setNotFoundImage() {
	}

	/**
	 * When we return from a child activity, we may have something new to display - so
	 * refresh the view
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only a successful return from the edit screen refreshes the product; every result is
			// still passed to super.
			if ((requestCode == EDIT_ACTIVITY_CODE) && (resultCode == RESULT_OK)) {
				Uri itemUri = productUri;

				setupProduct();
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// fromscan defaults to false, also when the intent has no extras; both branches hand
			// the key to super, and on an exception the key is reported as not handled.
			boolean fromScan = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("fromscan", false) : false;
			if (keyCode == KeyEvent.KEYCODE_BACK && !fromScan) {

				boolean result = super.onKeyDown(keyCode, event);

				return result;
			} else return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
			return false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void setupFromBundle() {
	}

	/**
	 * Replace the current product and refresh the offers, image and rating shown for it
	 */
	public void setProduct(Product product) {

		try {
			// The new product is stored before any view is updated, so later reads, including
			// setupProduct after an edit, use it.
			this.product = product;

			setupLocalOffers();

			setupOnlineOffers();

			productTitle.setText(product.getTitle());
			adjuster.adjustSize(productTitle);

			if (product.getImage() != null) {
				mProductImage.setImageBitmap(product.getImage());
			}

			/* Hmm we got back results, so stop the progress indicators */
			stopProgressIndicators();

			/* Aha, this offer has reviews */
			String rating = product.getRating();
			ratingDisplay.setVisibility(View.VISIBLE);
			// Same rating rule as setupProduct: null shows 1, and a non-numeric value is logged
			// while the other updates stay in place.
			ratingDisplay.setRating(rating == null ? 1 : Double.parseDouble(rating));

		} catch (NumberFormatException e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

	/**
	 * This is a server call. Except that when we restart the activity, we don't want to make the
	 * call again. So we need some flag to monitor this. That's the "hasMadeOffersCall" flag
	 */
	private void getOffersFromServer() {
		// The flag is true only when restored from saved state, which keeps a recreated screen
		// from fetching again.
		if (!hasMadeOffersCall) {
			GetOffersTask task = new GetOffersTask(this, product);
			// The spinners show while the product loads; the task stops them once it is drawn.
			showProgressIndicators();

			try {
				// A fresh task is created on every call; any exception from execute is logged and
				// the progress indicators stay as they are.
				task.execute(productid);
			} catch (Exception exception) {
				ExceptionUtils.printErrorLog(exception,ProductDetailActivity.class.getName());
			}
		}
	}

	/**
	 * Fetch the screen element references
	 */
	private void getViews() {
		setContentView(R.layout.product_screen_shortcuts);
		mProductImage = (ImageView) findViewById(R.id.product_image);
		ratingDisplay = (ProductRatingDisplay) findViewById(R.id.review_rating);
		organizeButton = findViewById(R.id.product_screen_toolbar_organize_button);
		productTitle = (TextView) findViewById(R.id.product_title);
		onlinePrice = (TextView) findViewById(R.id.product_online_price);
		localPrice = (TextView) findViewById(R.id.product_local_price);
		mWebProgress = (ProgressBar) findViewById(R.id.product_web_progress);
		mLocalPogress = (ProgressBar) findViewById(R.id.product_local_progress);
		mReviewProgress = (ProgressBar) findViewById(R.id.product_review_progress);
		mWebOfferArrow = (ImageView) findViewById(R.id.product_web_offer_arrow);
		mLocalOfferArrow = (ImageView) findViewById(R.id.product_local_offer_arrow);
		mReviewArrow = (ImageView) findViewById(R.id.product_review_arrow);
		editView = findViewById(R.id.product_edit);
	}

	/**
	 * Setup the clicks for the various elements
	 */
	private void setupClicks() {
		organizeButton.setOnClickListener(launchSave);
		findViewById(R.id.product_reviews).setOnClickListener(launchReviews);
	}

	/**
	 * Shows a cached image if there is one and kicks off another thread to get the full size image.
	 */
	private void getImageForProduct(Product product) {
		try {
			// The cache is looked up by the product URI, not by the image URL.
			Drawable cachedDrawable = ProductImageCache.getCachedImage(productUri);
			String fullImageUrl = product.getFullImageUrl();

			/* If we have a cached image, then immediately use it */
			if (cachedDrawable != null) {
				mProductImage.setImageDrawable(cachedDrawable);
				mProductImage.setOnClickListener(launchProductView);
			}

			// The full-size download starts only when a URL exists and no offers call is recorded;
			// GetFullImageTask receives the image view and launchProductView, independently of any
			// cached image shown above.
			if ((fullImageUrl != null) && !hasMadeOffersCall) {
				GetFullImageTask task = new GetFullImageTask(mProductImage, launchProductView);
				task.execute(fullImageUrl);
			}

			// With the offers flag set, setNotFoundImage runs instead, even if a cached image was
			// already shown.
			if (hasMadeOffersCall) {
				setNotFoundImage();
			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ProductDetailActivity.class.getName());
		}
	}

}
