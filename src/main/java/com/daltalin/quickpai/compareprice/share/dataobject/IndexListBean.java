/*
 * Result bean wrapping a list of IndexBean items; items stays null until set.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.List;

public class IndexListBean extends ResultBean {
 
	private List<IndexBean> items;

	public List<IndexBean> getItems() {
		return items;
	}

	public void setItems(List<IndexBean> items) {
		this.items = items;
	}

}
