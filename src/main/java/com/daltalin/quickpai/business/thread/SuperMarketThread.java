/*
 * Queries the share endpoint off the UI thread for the product id given at construction and
 * reports the outcome to the supplied Handler as a message code: 0 carries the response text in
 * obj, 1 means a null, empty or HTML reply, and 2 means a request exception. run delegates to
 * queryProductOfflineInfo and also maps an escaping IllegalArgumentException to code 2.
 */
package com.daltalin.quickpai.business.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class SuperMarketThread extends Thread {

	private static final String TAG = SuperMarketThread.class.getSimpleName();

	private final Handler handler;

	private final int id;

	public SuperMarketThread(final Handler handler, final int id) {
		this.handler = handler;
		this.id = id;
	}

	@Override
	public void run() {
		try {
			queryProductOfflineInfo();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Could not encode barcode", e);
			final Message message = Message.obtain(handler, 2);
			message.sendToTarget();
		}
	}

	/**
	 * search offline product information for SuperMarketActivity.
	 */
	private void queryProductOfflineInfo() {
		final Map<String, String> content = new HashMap<String, String>();
		// The numeric id travels as the text of the form field named json; for example, id 42 is
		// sent as "42".
		content.put("json", String.valueOf(id));
		try {
			final String info = HttpUtils.httpSendData(Globals.SHARE_URL, content);
			// A body containing "<html>" is treated as an error page rather than data and is
			// reported as code 1, the same as an empty reply.
			if (info != null && !info.equals("") &&!info.contains("<html>")) {
				final Message message = Message.obtain(handler, 0);
				message.obj = info;
				message.sendToTarget();
			} else {
				final Message message = Message.obtain(handler, 1);
				message.sendToTarget();
			}
		} catch (ClientProtocolException e) {
			// Each of the three request exceptions sends code 2 with no payload, so the handler
			// cannot tell which one occurred.
			final Message message = Message.obtain(handler, 2);
			message.sendToTarget();  
		} catch (IllegalStateException e) {
			final Message message = Message.obtain(handler, 2);
			message.sendToTarget();
		} catch (IOException e) {
			final Message message = Message.obtain(handler, 2);
			message.sendToTarget();
		}
	}
}
