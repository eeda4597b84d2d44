/*
 * Looks up anti-counterfeiting information for a scanned bar code in the background and passes the
 * raw reply string to CounterfeitingInfoActivity, with a spinner dialog shown while the request
 * runs. The dialog is built in the constructor, shown in onPreExecute and dismissed in
 * onPostExecute before setCounterFeitingInfo is called.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.SecurityInfoBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.CounterfeitingInfoActivity;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetCounterTask extends AsyncTask<Void, Void, String> {

	private String codeValue;
	private CounterfeitingInfoActivity context;
	private ProgressDialog pBar;

	
	public GetCounterTask(CounterfeitingInfoActivity context, String codeValue) {
		this.context = context;
		this.codeValue = codeValue;
		pBar = new ProgressDialog(context);		
	}
	
	@Override
	protected String doInBackground(Void... param) {
		
		// Starts as an empty string, so when the request throws, the activity receives "" rather
		// than null.
		String str = "";
		
		SecurityInfoBean siBean = new SecurityInfoBean();
		siBean.setBar_code(codeValue);
		try {
			 str = HttpUtils.httpSendDataBody("http://i.pricecompare.example/security/list.do", siBean.toJsonStr());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	@Override
	protected void onPostExecute(String str) {

		try {
			pBar.dismiss();
			// Runs on the UI thread; any exception from the activity's handling of the reply is
			// logged and swallowed.
			context.setCounterFeitingInfo(str);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetCounterTask.class.getName());
		}
	};
	
	@Override
	protected void onPreExecute() {
		try {
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setMessage("正在获取防伪信息，请稍候！");
			pBar.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetCounterTask.class.getName());

		}
	}

	
}
