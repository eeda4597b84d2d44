/*
 * Supplies a gallery with a new ImageView for each drawable in the given list, each fixed at 180
 * by 300 pixels. getScale gives a size factor that halves for each step away from the centre.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.util.List;

/**
 * 
 * 轮播图片列表使用的适配器
 *
 */
public class ProductBigImageAdapter extends BaseAdapter {
	private Context mContext;
	private final List<Drawable> piclist;
	
	public ProductBigImageAdapter(Context c, List<Drawable> piclist) {
		mContext = c;
		this.piclist = piclist;
	}

	
	public int getCount() {
		return piclist.size();
	}

	public Drawable getItem(int position) {
		return piclist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = null;
		try {
		// A new view is created on each call and convertView is not reused. On any failure the
		// error is logged and null is returned.
		i  = new ImageView(mContext);
		i.setImageDrawable(piclist.get(position));
		i.setLayoutParams(new Gallery.LayoutParams(180, 300));
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductBigImageAdapter.class.getName());
			i = null;
		}
		return i;
	}

	
	public float getScale(boolean focused, int offset) {
		float result = 0f;
		try {
		// The factor is 1 / 2^|offset|, so offsets 0, 1 and -2 give 1, 0.5 and 0.25. The focused
		// flag does not change the result.
		result =  Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductBigImageAdapter.class.getName());
		}
		return result;
	}
}
