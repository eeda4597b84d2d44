/*
 * Extends the shared ShopBean with a Bitmap for the shop logo and its getter and setter.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

public class ShopBean extends
		com.daltalin.quickpai.compareprice.share.dataobject.ShopBean {
	// 下载的商家logo图片
	private Bitmap shopLogoBitmap;

	public Bitmap getShopLogoBitmap() {
		return shopLogoBitmap;
	}

	public void setShopLogoBitmap(Bitmap shopLogoBitmap) {
		this.shopLogoBitmap = shopLogoBitmap;
	}
}
