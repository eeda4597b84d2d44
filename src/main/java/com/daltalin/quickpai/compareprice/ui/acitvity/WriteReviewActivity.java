/*
 * Shows a form with title, content, name and an editable rating, and saves it as a review row.
 * onCreate reads the target Uri from the launching intent and binds both buttons to onClick. Save
 * inserts the fields through the content resolver under that Uri, finishes the activity and shows
 * a toast. Cancel only finishes. Exceptions in each step are logged rather than thrown.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.common.ProductRatingDisplay;
import com.daltalin.quickpai.business.utils.ExceptionUtils;

/**
 * Simple activity for writing a product review.
 */
public class WriteReviewActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Bound to EditText views in getViews. Only their text is read.
	 */
	private TextView mTitle;
	private TextView mContent;
	private TextView mName;
	/**
	 * Custom rating widget. It is made editable so the user can set the score saved as "rating".
	 */
	private ProductRatingDisplay mRating;
	private Uri reviewUri;

	private void getViews() {
		try {
			mTitle = (EditText) findViewById(R.id.review_title);
			mContent = (EditText) findViewById(R.id.review_content);
			mRating = (ProductRatingDisplay) findViewById(R.id.review_rating);
			mRating.setEditable(true);
			mName = (EditText) findViewById(R.id.review_name);
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, WriteReviewActivity.class.getName());
		}
	}

	/**
	 * Never assigned. Both buttons use the activity itself as their listener.
	 */
	private View.OnClickListener postReview;

	/**
	 * Stores the review fields under reviewUri for its product, as downloaded now, finishes the
	 * activity, then takes the second path segment of reviewUri as the product id.
	 */
	private void postReviewAsync() {
		try {
			Uri uri = reviewUri;
			String[] projections = new String[] { "product_id" };

			String title = mTitle.getText().toString();
			int rating = mRating.getRating();
			getSharedPreferences("ShopSavvy", MODE_PRIVATE);
			String name = mName.getText().toString();
			String review = mContent.getText().toString();
			// Keys are the column names of the inserted row. timedownloaded takes the current time
			// in milliseconds.
			ContentValues values = new ContentValues();
			values.put("summary", title);
			values.put("rating", rating);
			values.put("author", name);
			values.put("content", review);
			values.put("timedownloaded", System.currentTimeMillis());
			// A null reviewUri or a rejected insert throws here. The exception is logged before
			// finish runs, so the form stays open.
			getContentResolver().insert(uri, values);
			finish();
			String product_id = reviewUri.getPathSegments().get(1);
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, WriteReviewActivity.class.getName());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// super.onCreate is inside the try, so a failing layout or view lookup is logged
			// instead of crashing.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.write_review);
			View saveButton = findViewById(R.id.save_review);
			saveButton.setOnClickListener(this);
			View cancelButton = findViewById(R.id.cancel_review_button);
			cancelButton.setOnClickListener(this);
			Intent i = getIntent();
			// Must come before any save click, since postReviewAsync inserts the review under this Uri.
			reviewUri = i.getData();

			// Runs after the listeners are set. The views it binds are only read once save is
			// clicked.
			getViews();
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, WriteReviewActivity.class.getName());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.save_review:
				// postReviewAsync catches its own exceptions, so the toast below is shown whether
				// or not the insert succeeded.
				postReviewAsync();
				String message = "succese";
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				break;
			case R.id.cancel_review_button:
				// Leaves without inserting anything.
				finish();
				break;
			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, WriteReviewActivity.class.getName());
		}
	}
}
