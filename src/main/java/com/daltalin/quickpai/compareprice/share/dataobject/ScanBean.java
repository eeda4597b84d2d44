package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * Request of the scan calls: a barcode or a goods id, who scans (uid, or imei and imsi) and
 * where (cell_id, latitude, longitude as text).
 */
public class ScanBean extends BaseBean {

	private String barcode;
	private int goodsid;
	private String imei;
	private String imsi;
	private int uid;
	private String cell_id;	// 渠道号
	private int type;	// 服务类型
	private String latitude;
	private String longitude;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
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

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCell_id() {
		return cell_id;
	}

	public void setCell_id(String cellId) {
		cell_id = cellId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

}
