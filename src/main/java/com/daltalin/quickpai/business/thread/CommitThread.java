/*
 * Sends a product and user pair to a given URL on a background thread, as the form parameters
 * goodsid and userid taken from the CommitBean. The server reply is discarded and no Handler is
 * involved, so callers get no signal of success or failure.
 */
package com.daltalin.quickpai.business.thread;

import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.CommitBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class CommitThread extends Thread {

	private static final String TAG = CommitThread.class.getSimpleName();
	private final CommitBean commitBean;
	private final String url;

	public CommitThread(String url, CommitBean commitBean) {
		this.url = url;
		this.commitBean = commitBean;
	}

	@Override
	public void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("goodsid", String.valueOf(commitBean.getProductID()));
			params.put("userid", String.valueOf(commitBean.getUserID()));
			HttpUtils.httpSendData(url, params);
		} catch (IllegalArgumentException ex) {

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}

}
