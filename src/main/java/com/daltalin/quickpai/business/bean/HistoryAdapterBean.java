/*
 * Wraps a HistoryBean together with an int property in a BaseBean subclass, exposing both through
 * plain getters and setters; property reads zero and historyBean null until set.
 */
package com.daltalin.quickpai.business.bean;

import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;

public class HistoryAdapterBean extends BaseBean {
	
	private HistoryBean historyBean;
	private int property;

	public HistoryBean getHistoryBean() {
		return historyBean;
	}

	public void setHistoryBean(HistoryBean historyBean) {
		this.historyBean = historyBean;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	

}
