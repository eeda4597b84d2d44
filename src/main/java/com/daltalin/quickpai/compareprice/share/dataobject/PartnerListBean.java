/*
 * Result bean wrapping a list of partners; partnerlist has package access and is null until set.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.List;

public class PartnerListBean extends ResultBean{

	List<PartnersBean> partnerlist;

	public List<PartnersBean> getPartnerlist() {
		return partnerlist;
	}

	public void setPartnerlist(List<PartnersBean> partnerlist) {
		this.partnerlist = partnerlist;
	}
	
	
}
