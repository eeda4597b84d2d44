/*
 * Registers a QuickpaiExceptionHandler with the application context when the process starts. Any
 * exception while creating or initializing it is logged, and startup continues.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Application;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;

//需要在AndroidManifest里面定义这个application
public class UncaughtExceptionApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		try {
			// Created in onCreate, so it is in place before any activity runs.
			QuickpaiExceptionHandler crashHandler = new QuickpaiExceptionHandler();
			//注册crashHandler 
			crashHandler.init(getApplicationContext());
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UncaughtExceptionApplication.class.getName());
		}
	}
}
