/*
 * Extends the shared HistoryBean with private fields, including a Bitmap and a time value, that no
 * shown method uses. Both JSON methods return null.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

public class HistoryBean extends
		com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean {

	private Bitmap bitmappic;
	private String pic;
	private String code;
	private String name;
	private long time;
	private boolean ifbuy;

	@Override
	public HistoryBean initWithJsonStr(String jsonstr) {
		return null;
	}

	@Override
	public String toJsonStr() {
		return null;
	}
}
