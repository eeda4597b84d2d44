package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * 收藏项：收藏夹中的一个商品。
 * Kept in the local table favouriteitem; gid is the product id and fgid the folder id.
 */
public class FavouriteItemBean extends BaseBean {

	private int id;
	private int gid;
	private int fgid;
	private String name;
	private String code;
	private double price;
	/**
	 * Picture URL as the server sends it.
	 */
	private String pic;
	/**
	 * Picture bytes (column pic); the accessors are spelt getpicdata/setpicdata.
	 */
	private byte[] picdata;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getFgid() {
		return fgid;
	}

	public void setFgid(int fgid) {
		this.fgid = fgid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public byte[] getpicdata() {
		return picdata;
	}

	public void setpicdata(byte[] picdata) {
		this.picdata = picdata;
	}

}
