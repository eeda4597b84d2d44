/*
 * Holds a partner business record together with its list of products. The bean stores values and
 * computes nothing. Each field is read and written through a matching getter and setter. When the
 * object is parsed by Gson with default settings, the snake_case field names are the JSON keys, so
 * renaming a field changes the mapping.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

public class BusinessBean extends ResultBean{
	
	/**
	 * The id and count fields are Integer wrappers, so a missing value stays null rather than 0,
	 * and unboxing it into an int throws.
	 */
	private Integer partners_id;
	private String  partners_name;
	private Integer sector_id;
	private Integer product_count;
	/**
	 * create_time is a primitive long, so an absent value reads as 0 and cannot be told apart from
	 * a real 0.
	 */
	private long    create_time;
	private String  partners_logo;
	private String  partners_adr;
	private String  partners_url;
	private String  partners_desc;
	/**
	 * isdelete is a nullable Integer, so callers must handle null as well as any number.
	 */
	private Integer isdelete;
	
	  /**
	   * 商家关的商品列表
	   */
	private List<BusinessProductBean> productlist=new ArrayList<BusinessProductBean>();
	
	public Integer getPartners_id() {
		return partners_id;
	}
	public void setPartners_id(Integer partnersId) {
		partners_id = partnersId;
	}
	public String getPartners_name() {
		return partners_name;
	}
	public void setPartners_name(String partnersName) {
		partners_name = partnersName;
	}
	public Integer getSector_id() {
		return sector_id;
	}
	public void setSector_id(Integer sectorId) {
		sector_id = sectorId;
	}
	public Integer getProduct_count() {
		return product_count;
	}
	public void setProduct_count(Integer productCount) {
		product_count = productCount;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long createTime) {
		create_time = createTime;
	}
	public String getPartners_logo() {
		return partners_logo;
	}
	public void setPartners_logo(String partnersLogo) {
		partners_logo = partnersLogo;
	}
	public String getPartners_adr() {
		return partners_adr;
	}
	public void setPartners_adr(String partnersAdr) {
		partners_adr = partnersAdr;
	}
	public String getPartners_url() {
		return partners_url;
	}
	public void setPartners_url(String partnersUrl) {
		partners_url = partnersUrl;
	}
	public String getPartners_desc() {
		return partners_desc;
	}
	public void setPartners_desc(String partnersDesc) {
		partners_desc = partnersDesc;
	}
	public Integer getIsdelete() {
		return isdelete;
	}
	public void setIsdelete(Integer isdelete) {
		this.isdelete = isdelete;
	}
	/**
	 * Returns the live list: changes the caller makes alter this bean.
	 */
	public List<BusinessProductBean> getProductlist() {
		return productlist;
	}
	/**
	 * Stores the reference as given; passing null makes getProductlist return null instead of the
	 * starting empty list.
	 */
	public void setProductlist(List<BusinessProductBean> productlist) {
		this.productlist = productlist;
	}
	
}
