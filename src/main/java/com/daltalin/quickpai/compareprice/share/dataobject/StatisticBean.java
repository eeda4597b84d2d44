package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * A usage statistic (statistic.do): type of event, product id and the user.
 */
public class StatisticBean extends BaseBean {

	private int uid;
	private int pid;
	private int type;
	private String imei;
	private String imsi;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
