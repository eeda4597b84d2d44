/*
 * Posts a caller-supplied body to a caller-supplied URL on a background thread and reports to a
 * Handler. Code 0 carries the response string. Code 1 carries whatever came back when it is null,
 * empty or contains "<html>". Code 2, with no payload, signals a protocol, state or I/O exception.
 */
package com.daltalin.quickpai.business.thread;

import android.os.Handler;
import android.os.Message;

import com.daltalin.quickpai.business.utils.HttpUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CommentPublishThread extends Thread {
	
	private final Handler handler;
	private final String param;
	private final String url;
	
	public CommentPublishThread(String url, String param, Handler handler) {
		this.handler = handler;
		this.param = param;
		this.url = url;
	}

	@Override
	public void run() {		
		try {
			String resultData = HttpUtils.httpSendDataBody(url, param);
			// The "<html>" check is case-sensitive, so a page that contains only "<HTML>" passes
			// as success.
			if (resultData != null && !resultData.equals("") && !resultData.contains("<html>")) {
				Message message = Message.obtain(handler, 0);
				message.obj = resultData;
				message.sendToTarget();
			} else {
				Message message = Message.obtain(handler, 1);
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
