package com.daltalin.quickpai.compareprice.scan.activity.bean;

import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;

/**
 * Wi-Fi：a network read from a QR code, passed as JSON in the extra wifiContent.
 */
public class WifiBean extends BaseBean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
