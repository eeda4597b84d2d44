package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * One picture of a product; maxurl is the address of the large image.
 */
public class ProductImageBean extends BaseBean {

	private String maxurl;	// 大图地址

	public String getMaxurl() {
		return maxurl;
	}

	public void setMaxurl(String maxurl) {
		this.maxurl = maxurl;
	}

}
