/*
 * Extends IndexBean with a product Bitmap and converts a plain IndexBean into this type.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

import com.daltalin.quickpai.compareprice.share.dataobject.IndexBean;

public class PhoneIndexBean extends IndexBean {
	// 产品列表中的产品图片
	private Bitmap proBitmap;

	/**
	 * Copies thirteen IndexBean fields into a new instance, leaving proBitmap null. This object is
	 * never read, so any instance can do the conversion.
	 */
	public PhoneIndexBean getPhoneIndexBean(IndexBean bean) {
		PhoneIndexBean pbean = new PhoneIndexBean();

		pbean.setAddr(bean.getAddr());
		pbean.setCode(bean.getCode());
		pbean.setErrorcode(bean.getErrorcode());
		pbean.setErrorreason(bean.getErrorreason());
		pbean.setId(bean.getId());
		pbean.setImg(bean.getImg());
		pbean.setName(bean.getName());
		pbean.setPreview(bean.getPreview());
		pbean.setPrice(bean.getPrice());
		pbean.setPtype(bean.getPtype());
		pbean.setResult(bean.isResult());
		pbean.setTime(bean.getTime());
		pbean.setRandtime(bean.getRandtime());
		return pbean;
	}

	public Bitmap getProBitmap() {
		return proBitmap;
	}

	public void setProBitmap(Bitmap proBitmap) {
		this.proBitmap = proBitmap;
	}
}
