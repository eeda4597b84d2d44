/*
 * Extends the shared FavouriteItemBean with private fields, including a Bitmap, that no shown
 * method touches. Both JSON methods return null regardless of input.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

public class FavouriteItemBean extends
		com.daltalin.quickpai.compareprice.share.dataobject.FavouriteItemBean {

	private Bitmap bitmappic;
	private String pic;
	private int id;
	private String name;
	private String price;
	private String code;

	@Override
	public FavouriteItemBean initWithJsonStr(String jsonstr) {
		return null;
	}

	@Override
	public String toJsonStr() {
		return null;
	}
}
