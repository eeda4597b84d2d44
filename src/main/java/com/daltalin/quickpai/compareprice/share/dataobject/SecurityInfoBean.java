package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * Anti-counterfeit information: the request carries bar_code, the reply items title and content.
 */
public class SecurityInfoBean extends BaseBean {

	private String bar_code;
	private String title;
	private String content;

	public String getBar_code() {
		return bar_code;
	}

	public void setBar_code(String barCode) {
		bar_code = barCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
