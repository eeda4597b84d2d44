package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * A shop offering the product: an online shop (url, taobaoID, hasList for a shop with its own
 * item list) or a store near the user (phone, addr, coordinates, distance, delivery terms).
 * shopImage and getPicture hold the downloaded logo on the phone.
 */
public class ShopBean extends BaseBean {

	private int id;
	private String name;
	private String url;
	private String logo;	// 商家logo地址
	private double price;
	private int shopType;	// 店铺类型
	private String phone;
	private String addr;
	private double latitude;
	private double longitude;
	private double distance;	// 距离(KM)
	private int delivery;	// 1 = 配送
	private String amount;	// 配送下限(元)
	private String limits;	// 配送距离(KM)
	private long taobaoID;
	private boolean hasList;	// 有商品列表
	private boolean getPicture;	// 图片是否已获取
	private byte[] shopImage;	// 下载的商家logo
	private ShopExtendBean m_extendinfo;	// 线下实体店的扩展信息

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getShopType() {
		return shopType;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int isDelivery() {
		return delivery;
	}

	public void setDelivery(int delivery) {
		this.delivery = delivery;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLimits() {
		return limits;
	}

	public void setLimits(String limits) {
		this.limits = limits;
	}

	public long getTaobaoID() {
		return taobaoID;
	}

	public void setTaobaoID(long taobaoID) {
		this.taobaoID = taobaoID;
	}

	public boolean isHasList() {
		return hasList;
	}

	public void setHasList(boolean hasList) {
		this.hasList = hasList;
	}

	public boolean isGetPicture() {
		return getPicture;
	}

	public void setGetPicture(boolean getPicture) {
		this.getPicture = getPicture;
	}

	public byte[] getShopImage() {
		return shopImage;
	}

	public void setShopImage(byte[] shopImage) {
		this.shopImage = shopImage;
	}

	public ShopExtendBean getM_extendinfo() {
		return m_extendinfo;
	}

	public void setM_extendinfo(ShopExtendBean mExtendinfo) {
		m_extendinfo = mExtendinfo;
	}

}
