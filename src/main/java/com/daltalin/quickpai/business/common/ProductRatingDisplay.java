/*
 * Shows a rating as a row of five equally wide star images, filled up to the rating and empty
 * after it. setRating stores the value and redraws the stars. setEditable turns on tap handling
 * through starClicker, which sets the rating from the tapped star's position.
 */
package com.daltalin.quickpai.business.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class ProductRatingDisplay extends LinearLayout {
	private boolean editable;
	ImageView[] stars;
	private int rating;
	private int ratenumber;
	Context context;
	private View.OnClickListener starClicker = new View.OnClickListener() {
		public void onClick(View v) {
			// The stars are the layout's children in order, so tapping the child at index 2 gives
			// rating 3.
			setRating(indexOfChild(v) + 1);
		}
	};

	public ProductRatingDisplay(Context context, AttributeSet attributes) {
		super(context, attributes);

		this.context = context;
		setupStars();
	}

	/** Editable stars show the rating and take a tap: the tapped star and those before it become the rating. */
	public void setEditable(boolean mode) {
		this.editable = mode;
		for (ImageView star : stars) {
			star.setOnClickListener(editable ? starClicker : null);
			star.setClickable(editable);
		}
		setRating(rating);
	}

	private void setupStars() {
		try {
			// Each star gets weight 1.0, so the five share the width equally; none of them has an
			// image until setRating runs.
			stars = new ImageView[5];
			for (int i = 0; i < stars.length; i++) {
				context = getContext();
				ImageView iv = new ImageView(context);
				stars[i] = iv;
				addView(iv, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1.0F));
			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, ProductRatingDisplay.class.getName());
		}
	}

	public int getRating() {
		return this.rating;
	}

	public void setRating(double ratingDouble) {
		// The cast truncates toward zero, e.g. 3.7 becomes 3.
		int rating = (int) ratingDouble;
		setRating(rating);
	}

	/**
	 * Stores rating, which getRating returns, and draws it.
	 */
	public void setRating(int rating) {
		this.rating = rating;
		int ratingValue = rating;
		// Assumes a rating from 0 to 5: stars 0 to rating-1 get the filled drawable and the rest
		// get the empty one. For rating 3, stars 0–2 are filled and 3–4 are empty; a value outside
		// 0–5 indexes beyond stars.
		for (int i = ratingValue; (i > 0) && (i <= ratingValue); i--) {
			ImageView iv = stars[(i - 1)];

			Drawable star = getResources().getDrawable(R.drawable.reviews_star);
			iv.setImageDrawable(star);
		}
		for (int i = ratingValue; (i < 5) && (i >= ratingValue); i++) {
			ImageView iv = stars[i];
			Drawable star = getResources().getDrawable(
					R.drawable.reviews_star_empty);
			iv.setImageDrawable(star);
		}
	}
}
