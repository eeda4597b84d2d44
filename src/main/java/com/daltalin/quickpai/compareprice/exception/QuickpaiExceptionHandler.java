package com.daltalin.quickpai.compareprice.exception;

import android.content.Context;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

/**
 * The app's uncaught-exception handler: it logs the error, then hands it on to the handler that
 * was installed before it (the system's, which ends the process), if any.
 */
public class QuickpaiExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	public QuickpaiExceptionHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof QuickpaiExceptionHandler)) {
			defaultHandler = current;
		} else {
			defaultHandler = ((QuickpaiExceptionHandler) current).defaultHandler;
		}
	}

	public void init(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ExceptionUtils.printErrorLog(ex, thread.getName());
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
