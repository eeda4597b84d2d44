/*
 * Sends a caller-given request body to a caller-given URL off the main thread and turns the reply
 * into one Handler message. Code 0 means a usable response, code 1 means any other reply, and code
 * 2 means the request threw.
 */
package com.daltalin.quickpai.business.thread;

import android.os.Handler;
import android.os.Message;

import com.daltalin.quickpai.business.utils.HttpUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CommentThread extends Thread {
	private final String url;
	private final Handler handler;
	private final String param;

	public CommentThread(String url, String param, Handler handler) {
		this.url = url;
		this.handler = handler;
		this.param = param;
	}

	@Override
	public void run() {
		try {
			String resultData = HttpUtils.httpSendDataBody(url, param);
			// A reply counts as usable only if it is non-null, non-empty and contains no "<html>"
			// tag, which sets HTML pages apart from data replies.
			if (resultData != null && !resultData.equals("")
					&& !resultData.contains("<html>")) {
				Message message = Message.obtain(handler, 0);
				message.obj = resultData;
				message.sendToTarget();
			} else {
				Message message = Message.obtain(handler, 1);
				// obj here may be null, empty or the HTML text, so the Handler must not assume a
				// parsed result.
				message.obj = resultData;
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
