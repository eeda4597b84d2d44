/*
 * Background thread whose run calls queryScanInfo and routes any IllegalArgumentException from it
 * to both the Android log and ExceptionUtils. It sends no result to any handler or caller.
 */
package com.daltalin.quickpai.business.thread;

import android.content.Context;
import android.util.Log;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class UserLocationThread extends Thread {

	private static final String TAG = UserLocationThread.class.getSimpleName();

	private final Context context;

	public UserLocationThread(final Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			queryScanInfo();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Could not encode barcode", e);
			ExceptionUtils.printErrorLog(e, UserLocationThread.class.getName());
		}
	}

	private void queryScanInfo() {
	}
}
