/*
 * Looks up a barcode on the server from a background thread and reports the reply to a Handler.
 * queryCodeInfo fills a ScanBean with the code, the user identity, a channel id from resources,
 * scan type 1 and, when known, the last network location, then posts it as a JSON body. Code 0
 * carries the response string in obj, code 1 means a null, empty or HTML reply, and code 2 means a
 * request exception.
 */
package com.daltalin.quickpai.business.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.daltalin.quickpai.business.tasks.GetUserIdTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.share.dataobject.ScanBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 输码扫码入口
 */
public class InputCodeThread extends Thread {

	private final String codeValue;
	private final Handler handler;
	private final Context context;
	/**
	 * Refreshed from the preferences_no_picture preference on each query; it is false when the key
	 * is missing.
	 */
	boolean hasPic;
	private static final String TAG = InputCodeThread.class.getSimpleName();

	public InputCodeThread(Context context, String codeValue, Handler handler) {
		this.handler = handler;
		this.codeValue = codeValue;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			queryCodeInfo();
		} catch (IllegalArgumentException ex) {
			Log.e(TAG, "Could not encode barcode", ex);
			Message message = Message.obtain(handler, 0);
			// The what 0 sent here has a null obj, unlike the success path, so the Handler must
			// check obj.
			message.sendToTarget();
			ExceptionUtils.printErrorLog(ex, InputCodeThread.class.getName());
		}
	}

	private void queryCodeInfo() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			ScanBean sBean = new ScanBean();
			int uid = UserInfo.getUserID(context);
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// This returns null when the network provider has no cached fix, and then latitude and
			// longitude stay unset in the bean.
			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			SharedPreferences phere = PreferenceManager.getDefaultSharedPreferences(context);
			hasPic = phere.getBoolean("preferences_no_picture", false);

			sBean.setBarcode(codeValue);
			// A uid of 0 is treated as having no user id, and then the bean carries IMEI and IMSI
			// instead of uid.
			if (uid == 0) {
				String imei = UserInfo.getIMEI(context);
				String imsi = UserInfo.getIMSI(context, imei);
				sBean.setImei(imei);
				sBean.setImsi(imsi);
				// 没有uid时每次扫描都请求服务器获取uid
				GetUserIdTask userTask = new GetUserIdTask(context);
				userTask.execute();
			} else {
				sBean.setUid(uid);
			}
			// This throws Resources.NotFoundException if the string is missing; the outer catch
			// only logs it, so no message reaches the Handler in that case.
			sBean.setCell_id(context.getResources().getString(R.string.chlId));
			sBean.setType(1); // 是否扫条码
			if (location != null) {
				sBean.setLatitude(String.valueOf(location.getLatitude()));
				sBean.setLongitude(String.valueOf(location.getLongitude()));
			}
			params.put("code", codeValue);
			params.put("uid", String.valueOf(uid));
			params.put("type", "1");
			String resultData = "";
			String url = "http://i.pricescan.example/scanForBaseinfo_1102.do";
			try {
				resultData = HttpUtils.httpSendDataBody(url,
						sBean.toJsonStr());
				// The "<html>" test is case-sensitive and treats any reply containing it as a
				// failure.
				if (resultData != null && !resultData.equals("")
						&& !resultData.contains("<html>")) {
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
				ExceptionUtils.printErrorLog(e, InputCodeThread.class.getName());
			} catch (IllegalStateException e) {
				Message message = Message.obtain(handler, 2);
				message.sendToTarget();
				ExceptionUtils.printErrorLog(e, InputCodeThread.class.getName());
			} catch (IOException e) {
				Message message = Message.obtain(handler, 2);
				message.sendToTarget();
				ExceptionUtils.printErrorLog(e, InputCodeThread.class.getName());
			}
		} catch (Resources.NotFoundException e) {
			ExceptionUtils.printErrorLog(e, InputCodeThread.class.getName());
		}

	}
}
