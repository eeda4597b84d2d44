/*
 * Waits on a background thread and then posts a continue signal to the given Handler. run sleeps
 * 500 ms and then sends message what 0 with no payload, so the receiver must not expect a result
 * object on it. If the sleep is interrupted, the error is only logged and no message is sent, so
 * the Handler never hears back.
 */
package com.daltalin.quickpai.business.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class AllScanThread extends Thread {

	private static final String TAG = AllScanThread.class.getSimpleName();

	/**
	 * Receives every message this thread sends; the messages run on the Handler's own looper
	 * thread, not on this one.
	 */
	private final Handler handler;
	
	public AllScanThread(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {			
			try {
				// The delay is in milliseconds; Thread.sleep throws InterruptedException, which
				// the outer try catches.
				Thread.sleep(500);
				Message message = Message.obtain(handler, 0);
				message.sendToTarget();
			} catch (IllegalArgumentException ex) {
				Log.e(TAG, "Could not encode barcode", ex);
				// Sends the same what 0 as the normal path, so the Handler cannot tell the two
				// apart.
				Message message = Message.obtain(handler, 0);
				message.sendToTarget();
			}
		} catch (InterruptedException e) {
			ExceptionUtils.printErrorLog(e, AllScanThread.class.getName());
		}
	}
	
	private void queryScanInfo(){
		Map<String, String> params = new HashMap<String, String>();
		ListBean bean = new ListBean();
		bean.setStart(0);
		bean.setSize(10);
		params.put("json", bean.toJsonStr());
		String resultData = "";
		String url = "http://i.pricescan.example/index.do";
		try {
			resultData = HttpUtils.httpSendData(url, params);	
			if (resultData != null && !resultData.equals("")) {
				Message message = Message.obtain(handler, 0);
				message.obj = resultData;
				message.sendToTarget();
			} else {
				Message message = Message.obtain(handler, 1);
				message.sendToTarget();
			}
		} catch (ClientProtocolException e) {
			Message message = Message.obtain(handler, 2);
			message.sendToTarget();
			Log.e(AllScanThread.class.getName(), e.getMessage() + "");
		} catch (IllegalStateException e) {
			Message message = Message.obtain(handler, 2);
			message.sendToTarget();
			Log.e(AllScanThread.class.getName(), e.getMessage() + "");
		} catch (IOException e) {
			Message message = Message.obtain(handler, 2);
			message.sendToTarget();
			Log.e(AllScanThread.class.getName(), e.getMessage() + "");
		}	
	}
	
	
}
