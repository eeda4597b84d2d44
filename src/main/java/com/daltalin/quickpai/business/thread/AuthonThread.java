/*
 * Sends an install-verification request to the server on a background thread and reports the
 * outcome to a Handler. run hands off to queryCodeInfo, which posts the InstallVerifyBean as a
 * JSON body and turns the result into a message code. Code 0 carries the response string in obj,
 * code 1 means a null or empty response, and code 2 means a protocol, state or I/O exception.
 */
package com.daltalin.quickpai.business.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.InstallVerifyBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * @ClassName: AuthonThread
 * @Description: 注册激活服务端请求线程
 */
public class AuthonThread extends Thread {

	@SuppressWarnings("unused")
	private final Context context;
	private final Handler handler;
	private final InstallVerifyBean ivBean;
	private static final String TAG = AuthonThread.class.getSimpleName();

	public AuthonThread(Context context, InstallVerifyBean ivBean,
			Handler handler) {
		this.handler = handler;
		this.ivBean = ivBean;
		this.context = context;
	}

	@Override
	public void run() {		
		try {
			queryCodeInfo();	
		} catch (IllegalArgumentException ex) {
			Log.e(TAG, "Could not encode barcode", ex);
			// An IllegalArgumentException from the request also yields what 0, but with obj left
			// null, so the Handler should check obj before using it.
			Message message = Message.obtain(handler, 0);
			message.sendToTarget();
			ExceptionUtils.printErrorLog(ex,  AuthonThread.class.getName());
		}
	}

	private void queryCodeInfo() {
		String url = "http://i.pricescan.example/getVerify.do";
		String resultData = "";

		try {
			// The call returns the reply as a string, so this thread waits until the server
			// answers or the call throws.
			resultData = HttpUtils.httpSendDataBody(url, ivBean.toJsonStr());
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
		} catch (IllegalStateException e) {
			Message message = Message.obtain(handler, 2);
			message.sendToTarget();
		} catch (IOException e) {
			Message message = Message.obtain(handler, 2);
			message.sendToTarget();
		}
	}
}
