package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * 小票商品：one row of the local table ticket360item; tid is the receipt id.
 */
public class Ticket360ItemBean extends BaseBean {

	private int id;
	private int tid;
	private String name;
	private String code;
	private double price;
	private int count;
	private int iconid;
	private byte[] picData;
	/**
	 * Time in milliseconds.
	 */
	private long create_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIconid() {
		return iconid;
	}

	public void setIconid(int iconid) {
		this.iconid = iconid;
	}

	public byte[] getPicData() {
		return picData;
	}

	public void setPicData(byte[] picData) {
		this.picData = picData;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long createTime) {
		create_time = createTime;
	}

}
