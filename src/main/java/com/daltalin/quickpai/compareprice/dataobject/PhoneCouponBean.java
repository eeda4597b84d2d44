/*
 * Adds to CouponBean a status flag, a picture-download flag and the downloaded Bitmap. getPCBean
 * turns a plain CouponBean into this type, and Gson handles JSON in both directions.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.daltalin.quickpai.compareprice.share.dataobject.CouponBean;

public class PhoneCouponBean extends CouponBean {

	private int flag = 0;// 优惠券的状态代码
	private boolean hasPic = false;// 区别图片的下载状态

	public boolean isHasPic() {
		return hasPic;
	}

	public void setHasPic(boolean hasPic) {
		this.hasPic = hasPic;
	}

	private Bitmap bitmappic;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Bitmap getBitmappic() {
		return bitmappic;
	}

	public void setBitmappic(Bitmap bitmappic) {
		this.bitmappic = bitmappic;
	}

	/**
	 * Copies the CouponBean fields into a new instance and does not read this object, so any
	 * instance can do the conversion. On the copy, flag starts at 0, hasPic at false and bitmappic
	 * at null.
	 */
	public PhoneCouponBean getPCBean(CouponBean bean) {
		PhoneCouponBean pbean = new PhoneCouponBean();

		pbean.setContent(bean.getContent());
		pbean.setEnd_time(bean.getEnd_time());
		pbean.setErrorcode(bean.getErrorcode());
		pbean.setErrorreason(bean.getErrorreason());
		pbean.setId(bean.getId());
		pbean.setIsover(bean.isIsover());
		pbean.setPic(bean.getPic());
		pbean.setStore_id(bean.getStore_id());
		pbean.setTime(bean.getTime());
		pbean.setTitle(bean.getTitle());
		pbean.setType(bean.getType());
		pbean.setUrl(bean.getUrl());
		pbean.setUser(bean.getUser());
		pbean.setId(bean.getId());

		return pbean;
	}

	/**
	 * Builds a new object of the runtime class from the JSON, so a subclass parses as itself; this
	 * object is left unchanged.
	 */
	@Override
	public Object initWithJsonStr(String jsonstr) {
		Gson sourceGSON = new Gson();
		Object bean = sourceGSON.fromJson(jsonstr, this.getClass());
		return bean;
	}

	@Override
	public String toJsonStr() {
		Gson resultGSON = new Gson();
		return resultGSON.toJson(this);
	}
}
