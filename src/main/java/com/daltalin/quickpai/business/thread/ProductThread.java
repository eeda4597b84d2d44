/*
 * Fetches basic product information for one ID on a background thread and reports the outcome to a
 * Handler. queryProductInfo posts the ID to the backend. An empty or HTML reply sends
 * http_request_error_have_no_data. Any other reply is sent with http_request_success, carrying the
 * raw text in message.obj, and is then parsed into a ProductBean and inserted through
 * ProductTableService. Request failures send http_request_error.
 */
package com.daltalin.quickpai.business.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.IndexBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class ProductThread extends Thread {
    
	/**
	 * Created inside queryProductInfo, which must run before saveProductInfo uses it.
	 */
	private ProductTableService productService;
	
	/**
	 * Receives exactly one result message per request, with what identifies the outcome.
	 */
	private final Handler handler;

    private final int id;
    
    private final Context context;

    private static final String TAG = ProductThread.class.getSimpleName();

    public ProductThread(Handler handler, Context context, int id) {
        this.handler = handler;
        this.id = id;
        this.context = context;
    }

    @Override
    public void run() {

    	try {
	    	try {
				queryProductInfo();
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Could not encode barcode", e);
				Message message = Message.obtain(handler, R.id.http_request_success);
	            message.sendToTarget();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductThread.class.getName());
		}
    }

    private void queryProductInfo() {
    	try {
			productService = new ProductTableService(context);
	        
			Map<String, String> data = new HashMap<String, String>();
			
            IndexBean listBean = new IndexBean();
            listBean.setId(id);
            
    	    data.put("id", String.valueOf(id));
		
	        try {
               String content = HttpUtils.httpSendData("http://i.backend.example/scanForBaseinfo_1102.do", data);
		        
		        if(content == null || content.equals("") || content.contains("<html>")){
		        	Message message = Message.obtain(handler, R.id.http_request_error_have_no_data);
		            message.sendToTarget();
		        }else{
		        	// The success message goes out before the database insert, so the handler can
		        	// act on the content before the row exists.
		        	Message message = Message.obtain(handler, R.id.http_request_success);
		            message.obj = content;
		            message.sendToTarget();
		            
		            this.saveProductInfo(content);
		        }
			} catch (ClientProtocolException e) {
				Message message = Message.obtain(handler, R.id.http_request_error);
	            message.sendToTarget();   
			} catch (IllegalStateException e) {
				Message message = Message.obtain(handler, R.id.http_request_error);
	            message.sendToTarget();   
			} catch (IOException e) {
				Message message = Message.obtain(handler, R.id.http_request_error);
	            message.sendToTarget();   
			}

		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductThread.class.getName());
			Message message = Message.obtain(handler, R.id.http_request_error);
            message.sendToTarget();
		}
    }
    
    /**
     * Parsing or insert failures are only logged, because the handler has already been told of
     * success.
     */
    private void saveProductInfo(String content){
    	try {
			
    		//解析
			ProductBean productBean = new ProductBean();
			ProductBean productBean1 = (ProductBean)productBean.initWithJsonStr(content);
			
			productService.insert(productBean1);

		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductThread.class.getName());
		}
    }
}
