package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * A want/bought vote for a product by a user (userID, or imei and imsi without one).
 */
public class CommitBean extends BaseBean {

	private int productID;
	private int userID;
	private String imei;
	private String imsi;

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

}
