package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * 小票：one receipt of the local table ticket360.
 */
public class Ticket360Bean extends BaseBean {

	private int id;
	private String name;
	/**
	 * Number of items on the receipt.
	 */
	private int size;
	private int iconid;
	/**
	 * Times in milliseconds.
	 */
	private long createtime;
	private long updatetime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getIconid() {
		return iconid;
	}

	public void setIconid(int iconid) {
		this.iconid = iconid;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

}
