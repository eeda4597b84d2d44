/*
 * Extends the shared ProductBean with a Bitmap field and its getter and setter.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

public class ProductBean extends
		com.daltalin.quickpai.compareprice.share.dataobject.ProductBean {
	// 产品列表中的产品图片
	private Bitmap proBitmap;

	public Bitmap getProBitmap() {
		return proBitmap;
	}

	public void setProBitmap(Bitmap proBitmap) {
		this.proBitmap = proBitmap;
	}
}
