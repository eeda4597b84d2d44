/*
 * Posts the first ShoppingPlanBean as JSON to the plan server, using the create path when its id
 * is 0 and the update path otherwise. The host comes from the quickpai.plan.server system
 * property. Network errors print a stack trace, other exceptions are logged, and the task returns
 * nothing.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.adapter.BuyGoodsAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanBean;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostPlanTask extends AsyncTask<ShoppingPlanBean,Void,Void> {
	private HttpClient client;
	private WeakReference<BuyGoodsAdapter> adapter;
	


	/**
	 * Nothing is kept from the context.
	 */
	public PostPlanTask(Context context){
	}
	
	@Override
	protected Void doInBackground(ShoppingPlanBean... params) {
		try {
			client=new DefaultHttpClient();
			StringBuffer sb=new StringBuffer();
			String url="http://" + System.getProperty("quickpai.plan.server", "192.168.3.175:8080") + "/plan/create.do";
			String urlupdate="http://" + System.getProperty("quickpai.plan.server", "192.168.3.175:8080") + "/plan/update.do";
			sb.append(url);
			String para=params[0].toJsonStr();
			sb.append(para);
			try {
				// An id of 0 goes to create; any other id, including a negative one, goes to
				// update.
				if(params[0].getId()==0){
					 HttpUtils.httpSendData(url, para);
				}
				else{
					 HttpUtils.httpSendData(urlupdate, para);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PostDeletePlanTask.class.getName());
		}
		
		return null;
		}

}
