package com.daltalin.quickpai.compareprice.scan.activity.bean;

import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;

/**
 * 文本：plain text read from a QR code, passed as JSON in the extra textContent.
 */
public class TextBean extends BaseBean {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
