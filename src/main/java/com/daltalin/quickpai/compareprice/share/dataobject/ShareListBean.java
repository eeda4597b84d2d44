/*
 * Wraps a list of UserShareBean; unlike ProductBean's sharelist, it stays null until setSharelist
 * is called.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.List;

/**
 * 分享实体列表
 * 
 */
public class ShareListBean extends ResultBean {
	private List<UserShareBean> sharelist;

	public List<UserShareBean> getSharelist() {
		return sharelist;
	}

	public void setSharelist(List<UserShareBean> sharelist) {
		this.sharelist = sharelist;
	}
}
