/*
 * Converts beans to and from JSON with Gson.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import com.google.gson.Gson;

public class BaseBean {

	public Object initWithJsonStr(String jsonstr){
		Gson sourceGSON=new Gson();
		// Gson parses into the runtime class and returns a new object, so this instance stays
		// unchanged.
		Object bean= sourceGSON.fromJson(jsonstr, this.getClass());
		return bean;
	}
	
	public String toJsonStr(){
		  Gson resultGSON=new Gson();
		  return resultGSON.toJson(this);
	}
	
}
