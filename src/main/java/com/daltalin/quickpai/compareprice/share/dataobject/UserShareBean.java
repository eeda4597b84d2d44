package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * A price a user saw in a market (edit.do, sharelist of the product reply).
 * arrybyteLogo holds the downloaded user picture on the phone.
 */
public class UserShareBean extends BaseBean {

	private int goodsid;	// 商品id
	private String gname;	// 商品名称
	private String market;	// 超市名称
	private double price;
	private int userid;
	private String uname;
	private String ulogo;	// 用户头像地址
	private double longitude;
	private double latitude;
	private long edittime;	// 编辑时间(毫秒)
	private String imei;
	private String imsi;
	private byte[] arrybyteLogo;	// 下载的用户头像

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUlogo() {
		return ulogo;
	}

	public void setUlogo(String ulogo) {
		this.ulogo = ulogo;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getEdittime() {
		return edittime;
	}

	public void setEdittime(long edittime) {
		this.edittime = edittime;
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

	public byte[] getArrybyteLogo() {
		return arrybyteLogo;
	}

	public void setArrybyteLogo(byte[] arrybyteLogo) {
		this.arrybyteLogo = arrybyteLogo;
	}

}
