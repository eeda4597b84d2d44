package com.daltalin.quickpai.business.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 商品大图的轮播控件(layout product_image)，一个 Gallery
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
