/*
 * Drives camera autofocus from a looper thread. Code 0 asks the shared camera manager for another
 * focus pass, passing this handler and code 0. Code 2 stops the thread's looper, and other codes
 * are ignored.
 */
package com.daltalin.quickpai.compareprice.scan.analyse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.scan.camera.CameraManager;

/**
 * 自动对焦控制的Handler
 * 
 */
public class AutoFocusHandler extends Handler {
   
    @Override
    public void handleMessage(Message message) {
    	try{
	        switch (message.what) {
	            case 0:
	            	CameraManager.get().requestAutoFocus(this, 0);
	                break;
	            case 2:
	               //quit
	                Looper.myLooper().quit();
	                break;
	            default :
	            	break;
	        }
    	}catch(Exception e){
    		// Any exception is logged and swallowed, so the looper thread keeps running.
    		ExceptionUtils.printErrorLog(e, AutoFocusHandler.class.getName());
        }
    }
}
