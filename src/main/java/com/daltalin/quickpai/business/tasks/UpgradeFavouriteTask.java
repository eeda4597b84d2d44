/*
 * Posts the first FavouriteBean passed to execute as a JSON body to the favourite update endpoint;
 * with no arguments it does nothing. Client-protocol, I/O and number-format errors are logged,
 * while other exceptions are not caught in this method.
 */
package com.daltalin.quickpai.business.tasks;

import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 提交用户收藏记录的异步任务
 */
public class UpgradeFavouriteTask extends AsyncTask<FavouriteBean, Void, Void> {

	@Override
	protected Void doInBackground(FavouriteBean... params) {
		// An empty argument list skips the request and returns null.
		if (params.length != 0) {
			FavouriteBean favouriteBean = params[0];
			try {
				String url = "http://i.pricecheck.example/favourite/update.do";
				HttpUtils.httpSendDataBody(url, favouriteBean.toJsonStr());

				return null;
			} catch (ClientProtocolException e) {
				ExceptionUtils.printErrorLog(e, getClass().getName());
			} catch (IOException e) {
				ExceptionUtils.printErrorLog(e, getClass().getName());
			} catch (NumberFormatException e) {
				ExceptionUtils.printErrorLog(e, getClass().getName());
			}
		}
		return null;
	}

}
