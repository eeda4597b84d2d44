package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * An online shop of the product: the shop itself and, when the shop has several items for the
 * product, its item list.
 */
public class OnLineShopBean extends BaseBean {

	private ShopBean shopBean;
	private List<ShopBean> shopBeanList = new ArrayList<ShopBean>();	// 店铺的商品列表

	public ShopBean getShopBean() {
		return shopBean;
	}

	public void setShopBean(ShopBean shopBean) {
		this.shopBean = shopBean;
	}

	public List<ShopBean> getShopBeanList() {
		return shopBeanList;
	}

	public void setShopBeanList(List<ShopBean> shopBeanList) {
		this.shopBeanList = shopBeanList;
	}

}
