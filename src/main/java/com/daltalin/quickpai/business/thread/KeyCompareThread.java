/*
 * Runs a keyword search on the server from a background thread: the SearchBean is serialized to
 * JSON and posted, and the reply becomes a Handler message. Code 0 carries the response string.
 * Code 1 means a null, empty or HTML reply. Code 2, with no payload, follows a protocol, state or
 * I/O exception.
 */
package com.daltalin.quickpai.business.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.SearchBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**      
 * 关键词搜索接口
 *
 */
public class KeyCompareThread extends Thread {

	private static final String TAG = InputCodeThread.class.getSimpleName();

	private final SearchBean bean;
	private final Handler handler;
	
	public KeyCompareThread(SearchBean bean, Handler handler) {
		this.handler = handler;
		this.bean = bean;
	}

	@Override
	public void run() {
		try {
			queryCodeInfo();
			
		} catch (IllegalArgumentException ex) {
			Log.e(TAG, "Could not encode barcode", ex);
			// This uses what 0 without a payload, so a Handler that reads obj as the search result
			// gets null.
			Message message = Message.obtain(handler, 0);
			message.sendToTarget();
		}
	}

	private void queryCodeInfo() {
		String resultData = "";
		String url = "http://i.pricescan.example/solrSearch.do";
		try {
			resultData = HttpUtils.httpSendDataBody(url, bean.toJsonStr());
			// A reply that contains "<html>" is taken as an error page rather than as search data.
			if (resultData != null && !resultData.equals("") && !resultData.contains("<html>")) {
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
		} catch (IllegalStateException e) {
			Message message = Message.obtain(handler, 2);
			message.sendToTarget();
		} catch (IOException e) {
			Message message = Message.obtain(handler, 2);
			message.sendToTarget();
		}
	}
}
