/*
 * Holds a list of PhoneCouponBean. The getter returns the stored reference, which is null until it
 * is set.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import java.util.List;

public class PhoneCouponListBean {

	private List<PhoneCouponBean> couponList;

	public List<PhoneCouponBean> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<PhoneCouponBean> couponList) {
		this.couponList = couponList;
	}
}
