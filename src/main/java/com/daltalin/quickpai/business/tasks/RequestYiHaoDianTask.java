/*
 * Issues a single HTTP GET to the first string passed to execute and ignores the response. The url
 * and adapter given to the constructor are stored, but doInBackground reads only params[0], and
 * onPostExecute does nothing.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestYiHaoDianTask extends AsyncTask<String, Void, Void> {

	private String url;
	private BaseAdapter baseAdapter;

	public RequestYiHaoDianTask(Context context, BaseAdapter baseAdapter,
			String url) {
		this.url = url;
		this.baseAdapter = baseAdapter;
	}

	@Override
	protected Void doInBackground(String... params) {

		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			// Failures are logged and swallowed, including an unparsable URL rejected by HttpGet.
			client.execute(httpGet);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, RequestYiHaoDianTask.class
					.getName());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void paramVoid) {
	}

}
