/*
 * Sends the first int array passed to execute to a plan server as JSON built by ListBean. The
 * constructor's type picks the endpoint: 1 posts to the plan delete path, 2 to the delete-items
 * path, and any other value sends no request. The host comes from the quickpai.plan.server system
 * property, with a built-in fallback. The response body is read in full and parsed as a
 * JSONObject, and every path returns null.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.adapter.BuyGoodsAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDeletePlanTask extends AsyncTask<int[],Void,Void> {
	private HttpClient client;
	private int type = 0;
	private WeakReference<BuyGoodsAdapter> adapter;


	/**
	 * The context is not stored; only type is kept.
	 */
	public PostDeletePlanTask(Context context,int type){
	
		try {
			this.type=type;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PostDeletePlanTask.class.getName());
		}
	}
	
	@Override
	protected Void doInBackground(int[]... params) {
		try {
			client=new DefaultHttpClient();
			StringBuffer sb=new StringBuffer();
			// Host and port come from the quickpai.plan.server system property, falling back to a
			// fixed default when it is unset.
			String url="http://" + System.getProperty("quickpai.plan.server", "192.168.3.175:8080") + "/plan/delete.do";
			String url2="http://" + System.getProperty("quickpai.plan.server", "192.168.3.175:8080") + "/plan/delete_items.do";
			ListBean list=new ListBean();
			list.setIntList(params[0]);
			String para=list.toJsonStr();
			HttpResponse response = null;
			// Type 0 ends the task before any request is sent.
			if(type==0)
				return null;
			else if(type==1){
				try {
					response = HttpUtils.httpSendData(url, para);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}else if(type==2){
				try {
					response = HttpUtils.httpSendData(url2, para);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			InputStream content = null;
			try {	
				content = response.getEntity().getContent();}catch (IllegalStateException e) {
					e.printStackTrace();
				} 
				  catch (IOException e) {
					e.printStackTrace();
				}
			  ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 //响应码
			  int statusCode = response.getStatusLine().getStatusCode();
				  try {
			  byte[] b=new byte[1024];
			// Copies the stream in chunks of up to 1024 bytes until read returns -1.
			for (int read = 0;(read = content.read(b)) != -1;) {
			     //	接受数据
				baos.write(b,0,read);
			}
			// The collected bytes are decoded as UTF-8 before JSON parsing.
			String str=baos.toString("utf8");
			JSONObject json=new JSONObject(str);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PostDeletePlanTask.class.getName());
		}
		
		return null;
		}

}
