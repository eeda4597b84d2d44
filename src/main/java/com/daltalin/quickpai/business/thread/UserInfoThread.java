/*
 * Sends the given UserBean as a JSON request body to the user-info endpoint on a background thread
 * and reports back through the Handler. Code 0 carries the server text in obj, 1 signals a null,
 * empty or HTML reply, and 2 signals a request exception or an IllegalArgumentException escaping
 * commitUserInfo.
 */
package com.daltalin.quickpai.business.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UserInfoThread extends Thread {

	private static final String TAG = UserInfoThread.class.getSimpleName();

	private final Handler handler;

	private final UserBean userBean;

	private final Context context;

	public UserInfoThread(final Context context,final UserBean userBean, final Handler handler) {
		this.handler = handler;
		this.userBean = userBean;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			commitUserInfo();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Could not encode barcode", e);
			final Message message = Message.obtain(handler, 2);
			message.sendToTarget();
		}
	}

	/**
	 * Commits the user information to the server.
	 */
	private void commitUserInfo() {
		try {
			// Unlike the Map-based httpSendData call used for the share query, this passes the
			// serialized bean as a single body string.
			final String info = HttpUtils.httpSendDataBody(Globals.USER_INFO, userBean.toJsonStr());

			// Replies containing "<html>" are taken as an error page, not user data.
			if (info != null && !info.equals("") &&!info.contains("<html>")) {
				final Message message = Message.obtain(handler, 0);
				message.obj = info;
				message.sendToTarget();
			} else {
				final Message message = Message.obtain(handler, 1);
				message.sendToTarget();
			}
		} catch (ClientProtocolException e) {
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
