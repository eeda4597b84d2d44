/*
 * Posts the JSON of the first ListBean passed to execute to the favourite delete endpoint through
 * HttpUtils.httpSendDataBody, off the UI thread. Nothing is returned and no callback runs
 * afterwards. Protocol, IO and number-format errors are logged and swallowed.
 */
package com.daltalin.quickpai.business.tasks;

import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class DeleteFavouriteTask extends AsyncTask<ListBean, Void, Void> {

	@Override
	protected Void doInBackground(ListBean... params) {
		// With an empty argument list the task does no network work. Extra beans beyond params[0]
		// are ignored.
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
