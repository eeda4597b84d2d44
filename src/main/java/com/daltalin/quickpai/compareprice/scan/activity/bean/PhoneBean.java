package com.daltalin.quickpai.compareprice.scan.activity.bean;

import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;

/**
 * 电话：a phone number read from a QR code, passed as JSON in the extra phoneContent.
 */
public class PhoneBean extends BaseBean {

	private String phoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
