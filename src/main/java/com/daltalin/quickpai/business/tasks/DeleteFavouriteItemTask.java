/*
 * Sends a delete request for one favourite on a background thread: the first ListBean given to
 * execute is serialised with toJsonStr and posted as the request body through
 * HttpUtils.httpSendDataBody. The response is not read, and failures are only logged, so the
 * caller gets no result.
 */
package com.daltalin.quickpai.business.tasks;

import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class DeleteFavouriteItemTask extends AsyncTask<ListBean, Void, Void> {


	@Override
	protected Void doInBackground(ListBean... params) {
			// An execute call with no arguments sends nothing. Only params[0] is used and any
			// further beans are ignored.
			if (params.length != 0) {
				ListBean lb = params[0];
				try {
			 		String url = "http://i.shop-service.example/favourite/delete.do";
			 		HttpUtils.httpSendDataBody(url, lb.toJsonStr());
				} catch (ClientProtocolException e) {
					ExceptionUtils.printErrorLog(e, this.getClass().getName());
				} catch (IOException e) {
					ExceptionUtils.printErrorLog(e, this.getClass().getName());
				} catch (NumberFormatException e) {
					ExceptionUtils.printErrorLog(e, this.getClass().getName());
				}
			}

		return null;
	}

}
