package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * One product row of the home list (index.do).
 * price and randtime come as text; productImage holds the stored picture on the phone.
 */
public class IndexBean extends ResultBean {

	private int id;
	private String addr;
	private String code;
	private String img;	// 图片地址
	private String name;
	private String preview;
	private String price;
	private String ptype;
	private long time;
	private String randtime;
	private byte[] productImage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getRandtime() {
		return randtime;
	}

	public void setRandtime(String randtime) {
		this.randtime = randtime;
	}

	public byte[] getProductImage() {
		return productImage;
	}

	public void setProductImage(byte[] productImage) {
		this.productImage = productImage;
	}

}
