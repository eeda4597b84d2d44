/*
 * Extends the shared CommentBean with a Bitmap field and converts to and from JSON with Gson.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

import com.google.gson.Gson;

public class CommentBean extends
		com.daltalin.quickpai.compareprice.share.dataobject.CommentBean {
	private Bitmap bitmap_upic;

	public Bitmap getBitmap_upic() {
		return bitmap_upic;
	}

	public void setBitmap_upic(Bitmap bitmap_upic) {
		this.bitmap_upic = bitmap_upic;
	}

	/**
	 * Returns a new instance of the runtime class built from the JSON and leaves this object
	 * unchanged.
	 */
	@Override
	public Object initWithJsonStr(String jsonstr) {
		Gson sourceGSON = new Gson();
		Object bean = sourceGSON.fromJson(jsonstr, this.getClass());
		return bean;
	}

	/**
	 * Serializes this object's fields, inherited ones included.
	 */
	@Override
	public String toJsonStr() {
		Gson resultGSON = new Gson();
		return resultGSON.toJson(this);
	}
}
