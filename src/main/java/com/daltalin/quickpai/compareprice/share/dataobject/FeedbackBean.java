package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * 反馈信息：what the feedback form (layout feedback_info) sends to feedback/update.do: the
 * kind chosen in feedback_spinner, the contact in feedback_conn_edit and the text in
 * feedback_content_edit.
 */
public class FeedbackBean extends BaseBean {

	private String type;
	private String contact;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
