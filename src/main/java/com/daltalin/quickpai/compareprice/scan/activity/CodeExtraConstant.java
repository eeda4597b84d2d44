/*
 * Holds string key constants: BARCODE_TYPE for the category, then one content key for each
 * BarcodeType value except UNKNOW, named after that value.
 */
package com.daltalin.quickpai.compareprice.scan.activity;

public class CodeExtraConstant {

	public final static String BARCODE_TYPE = "BarcodeType";
	public final static String CARD_CONTENT = "cardContent";
	public final static String PHONE_CONTENT = "phoneContent";
	public final static String MESSAGE_CONTENT = "messageContent";
	public final static String NET_CONTENT = "netContent";
	public final static String EMAIL_CONTENT = "emailContent";
	public final static String WIFI_CONTENT= "wifiContent";
	public final static String SCHEDULE_CONTENT= "scheduleContent";
	public final static String TEXT_CONTENT = "textContent";
	public final static String TRAIN_CONTENT = "trainContent";
}
