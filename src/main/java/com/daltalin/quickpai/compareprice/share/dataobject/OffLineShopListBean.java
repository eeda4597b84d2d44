/*
 * Result bean for one product, given by id and barcode code. It holds offline shop lists with
 * price figures: offlineshop with offshopcount and offlineprice, easylist with easycount and
 * easyprice, and per-store averages in brandStore. The bean computes nothing, so the counts are
 * set apart from the list sizes and can disagree with them.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

public class OffLineShopListBean  extends  ResultBean{
	
	private int id;					//商品的id
	private String code;			//商品的条形码
	/**
	 * The three lists start empty, so their getters return an empty list until a setter replaces
	 * them.
	 */
	private List<ShopBean> offlineshop=new ArrayList<ShopBean>();	//线下店铺的列表
	/**
	 * The count and price fields are primitives, so an unset value reads as 0 or 0.0, the same as
	 * a real zero.
	 */
	private int offshopcount;		//周围商家的个数
	private double offlineprice;		//离线店铺的均值
	private List<StoreAvgPrice> brandStore=new ArrayList<StoreAvgPrice>();		//品牌的所有店的平均价格
	private List<ShopBean> easylist=new ArrayList<ShopBean>();		//相对于产品均价的店铺 
	private int easycount;		//比较便宜的店铺数量
	private double easyprice;		//比较便宜的店铺平均价格
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Returns the live list; changes the caller makes alter this bean.
	 */
	public List<ShopBean> getOfflineshop() {
		return offlineshop;
	}
	/**
	 * Stores the reference unchecked; null here makes the getter return null.
	 */
	public void setOfflineshop(List<ShopBean> offlineshop) {
		this.offlineshop = offlineshop;
	}
	public int getOffshopcount() {
		return offshopcount;
	}
	public void setOffshopcount(int offshopcount) {
		this.offshopcount = offshopcount;
	}
	public double getOfflineprice() {
		return offlineprice;
	}
	public void setOfflineprice(double offlineprice) {
		this.offlineprice = offlineprice;
	}
	public List<StoreAvgPrice> getBrandStore() {
		return brandStore;
	}
	public void setBrandStore(List<StoreAvgPrice> brandStore) {
		this.brandStore = brandStore;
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
}
