/*
 * Result bean combining an advertisement with the product it shows. The advertisement part holds
 * ids, type, text, image, URL, times and a show flag. The product part holds id, name,
 * description, price, code, an image list, a commit count and security info. All values pass
 * through getters and setters unchanged, with no checks or derived fields.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

public class PartnersAdBean extends ResultBean {
	
  /**
   * The id and type fields are Integer wrappers, so an unset value is null, and unboxing it into
   * an int throws NullPointerException.
   */
  private Integer ad_id;
  private Integer partners_id;
  private String  partners_name;
  
  private Integer ad_type;
  private String  ad_info;
  private String  ad_image;
  private String  ad_url;
  
  /**
   * create_time, starttime and endtime are primitive longs with no unit given here; an unset value
   * reads as 0.
   */
  private long    create_time;
  private long    starttime;
  private long    endtime;
  private String  active_image;
  private String  ad_content;
  
  /**
   * isshow is a nullable Integer, so callers must handle null as well as any number.
   */
  private Integer isshow;
  
  /**
   * piclist starts as an empty list, so getPiclist returns a list until setPiclist replaces it.
   */
  private List<ProductImageBean> piclist=new ArrayList<ProductImageBean>();
  
  private Integer productid;
  private String  pdepict;
  private String  pname;
  
  /**
   * price is a Double, so a missing price is null, and adding or comparing it as a double throws.
   */
  private Double  price;
  
  private Integer commitCount;
  
  private String pcode;	//商品编码
  
  /**
   * securityInfo is a nested bean that stays null until set.
   */
  private ProductSecurityInfoBean securityInfo;
  

	public ProductSecurityInfoBean getSecurityInfo() {
	return securityInfo;
}

public void setSecurityInfo(ProductSecurityInfoBean securityInfo) {
	// Stores the reference as given, so later changes to that object show through this bean.
	this.securityInfo = securityInfo;
}

	public String getPartners_name() {
		return partners_name;
	}

	public void setPartners_name(String partnersName) {
		partners_name = partnersName;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getPdepict() {
		return pdepict;
	}

	public void setPdepict(String pdepict) {
		this.pdepict = pdepict;
	}

	public Integer getAd_id() {
		return ad_id;
	}

	public void setAd_id(Integer adId) {
		ad_id = adId;
	}

	public Integer getPartners_id() {
		return partners_id;
	}

	public void setPartners_id(Integer partnersId) {
		partners_id = partnersId;
	}

	public Integer getAd_type() {
		return ad_type;
	}

	public void setAd_type(Integer adType) {
		this.ad_type = adType;
	}

	public String getAd_info() {
		return ad_info;
	}

	public void setAd_info(String adInfo) {
		ad_info = adInfo;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String adUrl) {
		ad_url = adUrl;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long createTime) {
		create_time = createTime;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getActive_image() {
		return active_image;
	}

	public void setActive_image(String activeImage) {
		active_image = activeImage;
	}

	public String getAd_content() {
		return ad_content;
	}

	public void setAd_content(String adContent) {
		ad_content = adContent;
	}

	public Integer getIsshow() {
		return isshow;
	}

	public void setIsshow(Integer isshow) {
		this.isshow = isshow;
	}

	public String getAd_image() {
		return ad_image;
	}

	public void setAd_image(String adImage) {
		ad_image = adImage;
	}


/**
	 * @return the piclist
	 */
	public List<ProductImageBean> getPiclist() {
		// Returns the live list; adding or removing images through it changes this bean.
		return piclist;
	}

	/**
	 * @param piclist the piclist to set
	 */
	public void setPiclist(List<ProductImageBean> piclist) {
		// Replaces the list reference unchecked; passing null makes getPiclist return null.
		this.piclist = piclist;
	}

	
	/**
	 * @return the productid
	 */
	public Integer getProductid() {
		// productid is a nullable Integer, unlike the primitive long time fields.
		return productid;
	}

	/**
	 * @param productid the productid to set
	 */
	public void setProductid(Integer productid) {
		this.productid = productid;
	}

	public Integer getCommitCount() {
		return commitCount;
	}

	public void setCommitCount(Integer commitCount) {
		// commitCount is a nullable Integer; null means no value was set, not a count of 0.
		this.commitCount = commitCount;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		// pcode is stored unchecked, so it may be null or empty.
		this.pcode = pcode;
	}
  
}
