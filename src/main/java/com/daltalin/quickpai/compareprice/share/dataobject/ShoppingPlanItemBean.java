package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * 购物计划项：one row of the local table shoppingplanitem; tid is the plan id.
 */
public class ShoppingPlanItemBean extends BaseBean {

	private int id;
	private int tid;
	private String name;
	/**
	 * Count to buy.
	 */
	private int size;
	/**
	 * 1 when bought, else 0.
	 */
	private int hasbought;
	/**
	 * Times in milliseconds.
	 */
	private long create_time;
	private long updatetime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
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

	public int getHasbought() {
		return hasbought;
	}

	public void setHasbought(int hasbought) {
		this.hasbought = hasbought;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long createTime) {
		create_time = createTime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

}
