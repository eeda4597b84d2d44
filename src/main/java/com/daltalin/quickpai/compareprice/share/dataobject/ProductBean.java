/*
 * Carries what is shown about one product: naming, list, online, offline and one-stop prices, shop
 * and user-activity counts, and child lists of images, shops, shares, comments and store averages.
 * It is a plain getter/setter bean extending ResultBean with no logic linking its fields, so
 * counts such as onshopcount and the matching list contents are filled independently by whoever
 * builds the bean and can disagree.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品数据Bean
 * 
 */
public class ProductBean extends ResultBean {

	/**
	 * id is a primitive int, so an unset product reads as 0 rather than null, unlike the Integer
	 * id in PartnersBean.
	 */
	private int id;
	/**
	 * pic is a string and productImage holds raw bytes; they are separate fields and neither
	 * setter touches the other.
	 */
	private String pic;
	/**
	 * The array reference is stored and returned as is, so changes a caller makes through
	 * getProductImage show up in this bean.
	 */
	private byte[] productImage;// 产品图片
	private String code;
	private String productName;// 产品名称
	/**
	 * All prices are primitive doubles defaulting to 0.0, so a missing price cannot be told apart
	 * from a price of zero.
	 */
	private double price;// 产品网络原始标价
	private double onlineprice;// 线上最低价
	private double offlineprice;// 线下最低价
	/**
	 * star is a double, so fractional ratings such as 4.5 are kept unrounded.
	 */
	private double star;
	/**
	 * type is a plain int code; this class defines no constants for it and no check on its range.
	 */
	private int type;// 服务类型
	private int onshopcount;// 在线店铺数量
	private int offshopcount;// 线下店铺数量
	private int wantbuy;// 想买数量
	private int buyover;// 购买数量
	private int favcount;// 收藏数量
	private int commcount;// 评论数量
	/**
	 * alias and usealias are independent strings, and nothing here chooses between alias and
	 * productName, so any such choice happens in callers.
	 */
	private String alias; // 正式对外名称
	private String usealias;

	/**
	 * islike is an int rather than a boolean, so whatever value a caller sets is stored unchanged.
	 */
	private int islike;// 是否喜欢
	private String standard; // 产品规格
	private String producePlace; // 产地
	private String produceCompany; // 生产公司
	/**
	 * Each list field starts as an empty ArrayList, so a new bean's list getters return an empty,
	 * non-null list until a setter stores null.
	 */
	private List<StoreAvgPrice> brandStore = new ArrayList<StoreAvgPrice>(); // 畅销品牌
																				// 电商

	private List<UserShareBean> sharelist = new ArrayList<UserShareBean>(); // 用户分享
	private List<ProductImageBean> piclist = new ArrayList<ProductImageBean>(); // 长图
	/**
	 * onlineshop holds OnLineShopBean entries, while offlineshop and easylist both hold ShopBean,
	 * so one shop type serves both the offline and one-stop lists.
	 */
	private List<OnLineShopBean> onlineshop = new ArrayList<OnLineShopBean>(); // 线上
	private List<ShopBean> offlineshop = new ArrayList<ShopBean>(); // 线下
	private List<ShopBean> easylist = new ArrayList<ShopBean>(); // 一站式
	private List<CommentBean> commentlist = new ArrayList<CommentBean>(); // 商品评论
	/**
	 * easycount is stored separately from easylist and is not updated when that list changes.
	 */
	private int easycount; // 一站式商家数量
	private double easyprice;// 一站式最低价
	private String goods;
	/**
	 * sharecount and shareavgprice are not derived from sharelist; for example, a bean with three
	 * entries in sharelist still reports sharecount 0 until setSharecount is called.
	 */
	private int sharecount;// 分享数量
	private double shareavgprice;// 用户分享平均消费

	/**
	 * Explicitly false, which matches the default for a boolean field anyway.
	 */
	private boolean hassecurity = false;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getUsealias() {
		return usealias;
	}

	public void setUsealias(String usealias) {
		this.usealias = usealias;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOnlineprice() {
		return onlineprice;
	}

	public void setOnlineprice(double onlineprice) {
		this.onlineprice = onlineprice;
	}

	public double getOfflineprice() {
		return offlineprice;
	}

	public void setOfflineprice(double offlineprice) {
		this.offlineprice = offlineprice;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	/**
	 * Returns the live list, so adding to or removing from it changes this bean's contents
	 * directly.
	 */
	public List<ProductImageBean> getPiclist() {
		return piclist;
	}

	/**
	 * Keeps the passed reference instead of copying it, and passing null replaces the empty
	 * default with null.
	 */
	public void setPiclist(List<ProductImageBean> piclist) {
		this.piclist = piclist;
	}

	public List<ShopBean> getOfflineshop() {
		return offlineshop;
	}

	public void setOfflineshop(List<ShopBean> offlineshop) {
		this.offlineshop = offlineshop;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOnshopcount() {
		return onshopcount;
	}

	public void setOnshopcount(int onshopcount) {
		this.onshopcount = onshopcount;
	}

	public int getOffshopcount() {
		return offshopcount;
	}

	public void setOffshopcount(int offshopcount) {
		this.offshopcount = offshopcount;
	}

	public int getWantbuy() {
		return wantbuy;
	}

	public void setWantbuy(int wantbuy) {
		this.wantbuy = wantbuy;
	}

	public int getBuyover() {
		return buyover;
	}

	public void setBuyover(int buyover) {
		this.buyover = buyover;
	}

	public int getFavcount() {
		return favcount;
	}

	public void setFavcount(int favcount) {
		this.favcount = favcount;
	}

	public int getCommcount() {
		return commcount;
	}

	public void setCommcount(int commcount) {
		this.commcount = commcount;
	}

	public List<StoreAvgPrice> getBrandStore() {
		return brandStore;
	}

	public void setBrandStore(List<StoreAvgPrice> brandStore) {
		this.brandStore = brandStore;
	}

	public List<UserShareBean> getSharelist() {
		return sharelist;
	}

	public void setSharelist(List<UserShareBean> sharelist) {
		this.sharelist = sharelist;
	}

	public List<CommentBean> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<CommentBean> commentlist) {
		this.commentlist = commentlist;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public byte[] getProductImage() {
		return productImage;
	}

	public void setProductImage(byte[] productImage) {
		this.productImage = productImage;
	}

	public List<OnLineShopBean> getOnlineshop() {
		return onlineshop;
	}

	public void setOnlineshop(List<OnLineShopBean> onlineshop) {
		this.onlineshop = onlineshop;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getProducePlace() {
		return producePlace;
	}

	public void setProducePlace(String producePlace) {
		this.producePlace = producePlace;
	}

	public String getProduceCompany() {
		return produceCompany;
	}

	public void setProduceCompany(String produceCompany) {
		this.produceCompany = produceCompany;
	}

	public List<ShopBean> getEasylist() {
		return easylist;
	}

	public void setEasylist(List<ShopBean> easylist) {
		this.easylist = easylist;
	}

	public int getEasycount() {
		return easycount;
	}

	public void setEasycount(int easycount) {
		this.easycount = easycount;
	}

	public double getEasyprice() {
		return easyprice;
	}

	public void setEasyprice(double easyprice) {
		this.easyprice = easyprice;
	}

	public int getSharecount() {
		return sharecount;
	}

	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}

	public double getShareavgprice() {
		return shareavgprice;
	}

	public void setShareavgprice(double shareavgprice) {
		this.shareavgprice = shareavgprice;
	}

	/**
	 * Uses the is prefix for a boolean, so bean tools see the property as hassecurity.
	 */
	public boolean isHassecurity() {
		return hassecurity;
	}

	public void setHassecurity(boolean hassecurity) {
		this.hassecurity = hassecurity;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

}
