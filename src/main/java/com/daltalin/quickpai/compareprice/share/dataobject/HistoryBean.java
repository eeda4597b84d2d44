package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * 扫描历史记录：one row of the local table history.
 * codeType 0 is a product barcode (code, clientCode), 1 a QR code whose kind is barcodeType, the
 * name of a BarcodeType constant.
 */
public class HistoryBean extends BaseBean {

	private int id;
	private long code;
	/**
	 * The code as scanned, text.
	 */
	private String clientCode;
	/**
	 * Scan time in milliseconds.
	 */
	private long time;
	private int codeType;
	private String barcodeType;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCodeType() {
		return codeType;
	}

	public void setCodeType(int codeType) {
		this.codeType = codeType;
	}

	public String getBarcodeType() {
		return barcodeType;
	}

	public void setBarcodeType(String barcodeType) {
		this.barcodeType = barcodeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
