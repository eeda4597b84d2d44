package com.daltalin.quickpai.compareprice.scan.activity.bean;

import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;

/**
 * 短信：a text message read from a QR code, passed as JSON in the extra messageContent.
 */
public class MessageBean extends BaseBean {

	private String receiveNumber;
	private String message;

	public String getReceiveNumber() {
		return receiveNumber;
	}

	public void setReceiveNumber(String receiveNumber) {
		this.receiveNumber = receiveNumber;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
