/*
 * Holds a list of PhoneIndexBean, which stays null until setItems is called.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import java.util.List;

public class PhoneIndexListBean {

	private List<PhoneIndexBean> items;

	public List<PhoneIndexBean> getItems() {
		return items;
	}

	public void setItems(List<PhoneIndexBean> items) {
		this.items = items;
	}
}
