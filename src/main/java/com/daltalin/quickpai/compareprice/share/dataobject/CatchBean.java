/*
 * Plain holder for catch record fields with getters and setters only. It extends nothing, so it
 * has no toJsonStr or initWithJsonStr of its own. Every field is a reference type and stays null
 * until set.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import java.sql.Timestamp;

public class CatchBean {
 
	private Integer cid;
	
	private String catchText;
	
	private Integer catchtype;
	
	/**
	 * catchtime uses java.sql.Timestamp, so code reading it must handle null.
	 */
	private Timestamp catchtime;
	
	private String catchmethod;
	
	/**
	 * startSize and maxsize differ in casing; any mapping by field name uses them exactly as
	 * written.
	 */
	private Integer startSize;
	private Integer maxsize;

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public String getCatchText() {
		return catchText;
	}

	public void setCatchText(String catchText) {
		this.catchText = catchText;
	}

	public Integer getCatchtype() {
		return catchtype;
	}

	public void setCatchtype(Integer catchtype) {
		this.catchtype = catchtype;
	}

	public Timestamp getCatchtime() {
		return catchtime;
	}

	public void setCatchtime(Timestamp catchtime) {
		this.catchtime = catchtime;
	}

	public String getCatchmethod() {
		return catchmethod;
	}

	public void setCatchmethod(String catchmethod) {
		this.catchmethod = catchmethod;
	}

	public Integer getStartSize() {
		return startSize;
	}

	public void setStartSize(Integer startSize) {
		this.startSize = startSize;
	}

	public Integer getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(Integer maxsize) {
		this.maxsize = maxsize;
	}

}
