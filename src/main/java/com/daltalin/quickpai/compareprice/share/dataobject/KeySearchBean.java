package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * One row of a keyword search: a product (type 0 replies) or a shop item of a group.
 * property marks the row on the phone: 0 item, 1 group header, 2 "view more".
 */
public class KeySearchBean extends BaseBean {

	private int property;
	private int productID;
	private String name;
	private String price;
	private String imageUrl;
	private String url;
	private long taobaoID;
	private String type;	// 分组名称
	private byte[] productImage;
	private boolean getPicture;	// 图片是否已获取

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTaobaoID() {
		return taobaoID;
	}

	public void setTaobaoID(long taobaoID) {
		this.taobaoID = taobaoID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public byte[] getProductImage() {
		return productImage;
	}

	public void setProductImage(byte[] productImage) {
		this.productImage = productImage;
	}

	public boolean isGetPicture() {
		return getPicture;
	}

	public void setGetPicture(boolean getPicture) {
		this.getPicture = getPicture;
	}

}
