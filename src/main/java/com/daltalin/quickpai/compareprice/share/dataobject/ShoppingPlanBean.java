package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物计划：one plan of the local table shoppingplan with its items, as plan/*.do send it.
 */
public class ShoppingPlanBean extends BaseBean {

	private int id;
	private int uid;
	private String name;
	private int size;
	private int iconid;
	/**
	 * Times in milliseconds.
	 */
	private long createtime;
	private long updatetime;
	/**
	 * The plan's items; starts empty, a reply's items array replaces it.
	 */
	private List<ShoppingPlanItemBean> items = new ArrayList<ShoppingPlanItemBean>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	public List<ShoppingPlanItemBean> getItems() {
		return items;
	}

	public void setItems(List<ShoppingPlanItemBean> items) {
		this.items = items;
	}

}
