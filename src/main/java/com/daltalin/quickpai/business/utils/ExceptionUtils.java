package com.daltalin.quickpai.business.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import android.os.Environment;
import android.util.Log;

/**
 * Logs the errors that the app catches: to logcat, and the server's error pages to a file on the
 * sd card (QuickPai/error.log).
 */
public class ExceptionUtils {

	public static void printErrorLog(Throwable e, String tag) {
		Log.e(tag, String.valueOf(e), e);
	}

	public static void printErrorLogToFile(String tag, String message) {
		Log.e(tag, String.valueOf(message));
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "QuickPai");
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "error.log"), true);
			try {
				writer.write(new Date() + " " + tag + ": " + message + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.e(tag, "cannot write the error log", e);
		}
	}
}
