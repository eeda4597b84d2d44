/*
 * Feeds the product detail gallery one ImageView per drawable in the given list. Each view fills
 * the gallery's width, and its height follows the image.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;

import java.util.List;

/**
 * 商品详细页图片浏览Gallery使用的适配器
 *
 */
public class ProductImageAdapter extends BaseAdapter {
	private Context mContext;
	private final List<Drawable> piclist;
	private boolean bigPicImage;
	public ProductImageAdapter(Context c, List<Drawable> piclist) {
		mContext = c;
		this.piclist = piclist;
		bigPicImage = ProductInfoActivity.hasPicture;
		
	}

	/**
	 * 获取图片总数
	 */
	public int getCount() {
		return piclist.size();
	}

	/**
	 * 获取图片
	 */
	
	public Drawable getItem(int position) {
		return piclist.get(position);
	}

	/**
	 * 获取图片ID
	 */
	
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取View
	 */
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = null;
		try {
		// A new view is created on each call and convertView is not reused. On any failure the
		// error is logged and null is returned.
		i  = new ImageView(mContext);
		i.setImageDrawable(piclist.get(position));
		// With adjustViewBounds and a WRAP_CONTENT height, the view's height follows the
		// drawable's aspect ratio at full width.
		i.setAdjustViewBounds(true);
		i.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductImageAdapter.class.getName());
			i = null;
		}
		return i;
	}

}
