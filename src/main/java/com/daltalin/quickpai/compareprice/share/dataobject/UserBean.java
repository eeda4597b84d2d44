package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * 用户信息：the local user row and the device data sent to the server.
 * Gson fills it by field name from init_custom_home.do, so the names follow the server keys.
 */
public class UserBean extends BaseBean {

	/**
	 * Id given by the server.
	 */
	private int id;
	/**
	 * Id kept in the local table user.
	 */
	private int userID;
	private String name;
	/**
	 * 0 female, 1 male.
	 */
	private int sex;
	/**
	 * Avatar URL from the server.
	 */
	private String pic;
	/**
	 * Avatar bytes.
	 */
	private byte[] arrybyteLogo;
	private String imei;
	private String imsi;
	private String chlId;
	private String mobileOs;
	private String mobileModel;
	private String osver;
	private String soft_product;
	private String vername;
	private String ver;
	private String mcc;
	private String mnc;
	private String cellId;
	private String lac;
	/**
	 * Start image URL and its id; id 0 means none.
	 */
	private String index_url;
	private int index_url_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public byte[] getArrybyteLogo() {
		return arrybyteLogo;
	}

	public void setArrybyteLogo(byte[] arrybyteLogo) {
		this.arrybyteLogo = arrybyteLogo;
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

	public String getChlId() {
		return chlId;
	}

	public void setChlId(String chlId) {
		this.chlId = chlId;
	}

	public String getMobileOs() {
		return mobileOs;
	}

	public void setMobileOs(String mobileOs) {
		this.mobileOs = mobileOs;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getOsver() {
		return osver;
	}

	public void setOsver(String osver) {
		this.osver = osver;
	}

	public String getSoft_product() {
		return soft_product;
	}

	public void setSoft_product(String softProduct) {
		soft_product = softProduct;
	}

	public String getVername() {
		return vername;
	}

	public void setVername(String vername) {
		this.vername = vername;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getCellId() {
		return cellId;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getIndex_url() {
		return index_url;
	}

	public void setIndex_url(String indexUrl) {
		index_url = indexUrl;
	}

	public int getIndex_url_id() {
		return index_url_id;
	}

	public void setIndex_url_id(int indexUrlId) {
		index_url_id = indexUrlId;
	}

}
