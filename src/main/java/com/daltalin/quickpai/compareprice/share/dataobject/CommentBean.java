package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * A user's comment on a product (comment/create.do, commentlist of the product reply).
 * uid or, without a user id, imei and imsi name the writer; gid is the product id.
 */
public class CommentBean extends BaseBean {

	private int uid;
	private String uname;
	private String upic;	// 用户头像地址
	private int star;	// 星级
	private long time;	// 评论时间(毫秒)
	private String comment;
	private String ip;
	private int gid;	// 商品id
	private String imei;
	private String imsi;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

}
