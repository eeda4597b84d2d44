/*
 * Collects the user id, IMEI and IMSI on the calling thread into a StatisticBean together with the
 * given pid and type, then starts a new thread that posts the bean as JSON to the statistics
 * endpoint. The caller gets no result: the worker only logs whether the server answered HTTP 200,
 * and the two network exception types are logged both to Log and through ExceptionUtils.
 */
package com.daltalin.quickpai.business.thread;

import android.content.Context;
import android.util.Log;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.share.dataobject.StatisticBean;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

public class StatisticThread {

	public static void execute(Context context, int pid, int type) {
		final StatisticBean bean = new StatisticBean();
		bean.setUid(UserInfo.getUserID(context));
		bean.setPid(pid);
		bean.setType(type);
		bean.setImei(UserInfo.getIMEI(context));
		// The IMSI lookup is passed the IMEI stored one line earlier, so setImei must run before
		// this call.
		bean.setImsi(UserInfo.getIMSI(context, bean.getImei()));
		new Thread() {

			@Override
			public void run() {
				try {

					HttpResponse response = HttpUtils.httpSendData(
							Globals.STATISTIC, bean.toJsonStr());
					// A null response produces no log line at all.
					if (response != null) {
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							Log.e(StatisticThread.class.getName(), "type "
									+ bean.getType() + " statistic failed");
						} else {
							Log.e(StatisticThread.class.getName(), "type "
									+ bean.getType() + " statistic success");
						}
					}
				} catch (ClientProtocolException e) {
					Log.e(StatisticThread.class.getName(), String.valueOf(e.getMessage()));
					ExceptionUtils.printErrorLog(e,
							StatisticThread.class.getName());
				} catch (IOException e) {
					Log.e(StatisticThread.class.getName(), String.valueOf(e.getMessage()));
					ExceptionUtils.printErrorLog(e,
							StatisticThread.class.getName());
				}
			}

		}.start();
	}

}
