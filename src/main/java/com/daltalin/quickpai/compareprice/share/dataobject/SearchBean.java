package com.daltalin.quickpai.compareprice.share.dataobject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyword search (solrSearch.do). The request carries key, the user and, for "view more",
 * interfaceType; the reply carries type (0 = a flat searchlist) and searchMap with the groups
 * under "name_type" keys. Both start empty, so a reply without them gives empty ones.
 */
public class SearchBean extends ListBean {

	private String key;
	private String imei;
	private String imsi;
	private int uid;
	private Integer interfaceType;
	private int type;
	private List<KeySearchBean> searchlist = new ArrayList<KeySearchBean>();
	private Map<String, List<KeySearchBean>> searchMap = new HashMap<String, List<KeySearchBean>>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public Integer getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(Integer interfaceType) {
		this.interfaceType = interfaceType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<KeySearchBean> getSearchlist() {
		return searchlist;
	}

	public void setSearchlist(List<KeySearchBean> searchlist) {
		this.searchlist = searchlist;
	}

	public Map<String, List<KeySearchBean>> getSearchMap() {
		return searchMap;
	}

	public void setSearchMap(Map<String, List<KeySearchBean>> searchMap) {
		this.searchMap = searchMap;
	}

}
