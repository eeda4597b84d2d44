/*
 * Lists nine content categories, CARD through TRAIN, plus UNKNOW.
 */
package com.daltalin.quickpai.compareprice.scan.activity;

/**
 * BarcodeType 描述: 该类定义枚举类型
 * 
 */
public enum BarcodeType {

	CARD,
	PHONE,
	MESSAGE,
	NET,
	EMAIL,
	WIFI,
	SCHEDULE,
	TEXT,
	TRAIN,
	UNKNOW
}
