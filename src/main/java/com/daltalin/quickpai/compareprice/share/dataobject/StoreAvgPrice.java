package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Average price of a brand's stores, with the stores themselves in offlineshop.
 * brandImage holds the downloaded logo on the phone.
 */
public class StoreAvgPrice extends BaseBean {

	private int id;
	private String name;
	private String logo;
	private double avgprice;	// 品牌均价
	private byte[] brandImage;	// 下载的品牌logo
	private List<ShopBean> offlineshop = new ArrayList<ShopBean>();	// 品牌的线下店铺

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public double getAvgprice() {
		return avgprice;
	}

	public void setAvgprice(double avgprice) {
		this.avgprice = avgprice;
	}

	public byte[] getBrandImage() {
		return brandImage;
	}

	public void setBrandImage(byte[] brandImage) {
		this.brandImage = brandImage;
	}

	public List<ShopBean> getOfflineshop() {
		return offlineshop;
	}

	public void setOfflineshop(List<ShopBean> offlineshop) {
		this.offlineshop = offlineshop;
	}

}
