package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹：一个收藏文件夹及其商品。
 * Kept in the local table favourite and sent to or read from favourite/*.do as JSON; Gson
 * fills it by field name, so the names follow the server keys.
 */
public class FavouriteBean extends BaseBean {

	private int id;
	private int uid;
	private String name;
	/**
	 * Drawable id of the folder icon, 0 for none.
	 */
	private int iconid;
	/**
	 * Icon as the server sends it; GetFavouriteTask copies an all-digit value into
	 * iconid.
	 */
	private String pic;
	/**
	 * Number of items in the folder.
	 */
	private int size;
	/**
	 * Times in milliseconds.
	 */
	private long createtime;
	private long updatetime;
	private String imei;
	private String imsi;
	/**
	 * The folder's items; starts empty, a reply's items array replaces it.
	 */
	private List<FavouriteItemBean> items = new ArrayList<FavouriteItemBean>();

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

	public int getIconid() {
		return iconid;
	}

	public void setIconid(int iconid) {
		this.iconid = iconid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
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

	public List<FavouriteItemBean> getItems() {
		return items;
	}

	public void setItems(List<FavouriteItemBean> items) {
		this.items = items;
	}

}
