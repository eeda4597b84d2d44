/*
 * Holds the server addresses as mutable static strings; GetProductList reads getproductlistURL.
 */
package com.daltalin.quickpai.compareprice.share.config;

public class ServerUrls {

	public static String qa_getproductlistURL="http://";
	
	public static String getproductlistURL="http://";
	
}
