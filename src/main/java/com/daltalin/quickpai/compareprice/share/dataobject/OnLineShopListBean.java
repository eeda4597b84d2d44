package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of scanForOnLineinfo.do: the online shops of a product with their count and price.
 */
public class OnLineShopListBean extends ResultBean {

	private int id;	// 商品的id
	private String code;	// 商品的条形码
	private int onshopcount;	// 在线店铺数量
	private double onlineprice;	// 线上最低价
	private List<OnLineShopBean> onlineshop = new ArrayList<OnLineShopBean>();	// 线上店铺的列表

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

	public int getOnshopcount() {
		return onshopcount;
	}

	public void setOnshopcount(int onshopcount) {
		this.onshopcount = onshopcount;
	}

	public double getOnlineprice() {
		return onlineprice;
	}

	public void setOnlineprice(double onlineprice) {
		this.onlineprice = onlineprice;
	}

	public List<OnLineShopBean> getOnlineshop() {
		return onlineshop;
	}

	public void setOnlineshop(List<OnLineShopBean> onlineshop) {
		this.onlineshop = onlineshop;
	}

}
