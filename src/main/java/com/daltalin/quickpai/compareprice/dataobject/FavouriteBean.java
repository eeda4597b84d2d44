/*
 * Extends the shared FavouriteBean with private fields of its own, among them a Bitmap and a list
 * of items. No shown method reads or writes these fields, and both JSON methods return null for
 * any input.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class FavouriteBean extends
		com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean {

	private Bitmap bitmappic;
	private int id;
	private String pic;
	private int uid;
	private String name;
	private ArrayList<FavouriteItemBean> items;
	private int size;
	private boolean ifbuy;

	@Override
	public FavouriteBean initWithJsonStr(String jsonstr) {
		return null;
	}

	@Override
	public String toJsonStr() {
		return null;
	}
}
