/*
 * Holds a product's image, title, review count and rating, image and thumbnail URLs and type in
 * public fields, with getters for the image and title.
 */
package com.daltalin.quickpai.business.bean;

import android.graphics.drawable.Drawable;

/**
 * A product entry with its image, title and review summary.
 */
public class ProductItem implements ShopSavvyItem {
	public ProductItem() {

	}

	/**
	 * Stores each argument unchanged; id is not among them and stays null, as do all fields after
	 * the no-argument constructor.
	 */
	public ProductItem(Drawable image, String title, Integer reviewCount,
			Double reviewRating, String imageUrl, String thumbUrl,
			String producttype) {
		this.mImage = image;
		this.mTitle = title;
		this.reviewCount = reviewCount;
		this.reviewRating = reviewRating;
		this.imageUrl = imageUrl;
		this.thumbUrl = thumbUrl;
		this.producttype = producttype;
	}

	public String mTitle;
	public Drawable mImage;
	public Integer reviewCount;
	public Double reviewRating;
	public String id;
	public String imageUrl;
	public String thumbUrl;
	public String producttype;

	public Drawable getImage() {
		return mImage;
	}

	public String getTitle() {
		return mTitle;
	}

}
