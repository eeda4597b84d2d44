/*
 * Holds one partner row (id, name, logo, WAP URL, a display flag and creation time) alongside
 * whatever it inherits from ResultBean, read and written only through getters and setters.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.sql.Timestamp;

public class PartnersBean extends ResultBean {

	/**
	 * Boxed Integer fields stay null until set, so a caller that unboxes getId or getDisplay into
	 * an int gets a NullPointerException on an unset bean.
	 */
	private Integer id;
	private String partners_name;
	private String partners_logo;
	private String partners_wap_url;
	private Integer display;
	private Timestamp create_time;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getPartners_name() {
		return partners_name;
	}
	public void setPartners_name(String partnersName) {
		partners_name = partnersName;
	}
	public String getPartners_logo() {
		return partners_logo;
	}
	public void setPartners_logo(String partnersLogo) {
		partners_logo = partnersLogo;
	}
	public String getPartners_wap_url() {
		return partners_wap_url;
	}
	public void setPartners_wap_url(String partnersWapUrl) {
		partners_wap_url = partnersWapUrl;
	}
	public Integer getDisplay() {
		return display;
	}
	public void setDisplay(Integer display) {
		this.display = display;
	}
	public Timestamp getCreate_time() {
		return create_time;
	}
	public void setCreate_time(Timestamp createTime) {
		create_time = createTime;
	}
	
}
