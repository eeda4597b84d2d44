package com.daltalin.quickpai.compareprice.scan.activity.bean;

import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;

/**
 * 网址：a web address read from a QR code, passed as JSON in the extra netContent.
 */
public class NetBean extends BaseBean {

	private String netAddress;

	public String getNetAddress() {
		return netAddress;
	}

	public void setNetAddress(String netAddress) {
		this.netAddress = netAddress;
	}

}
