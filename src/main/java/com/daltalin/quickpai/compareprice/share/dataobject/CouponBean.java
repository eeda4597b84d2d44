package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * 优惠券：one coupon as offer/list.do sends it; Gson fills it by field name.
 */
public class CouponBean extends ResultBean {

	private int id;
	/**
	 * Picture URL.
	 */
	private String pic;
	private String title;
	private String content;
	/**
	 * Start and end in milliseconds.
	 */
	private long time;
	private long end_time;
	private boolean isover;
	private String url;
	private String type;
	private int store_id;
	private String user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long endTime) {
		end_time = endTime;
	}

	public boolean isIsover() {
		return isover;
	}

	public void setIsover(boolean isover) {
		this.isover = isover;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int storeId) {
		store_id = storeId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
