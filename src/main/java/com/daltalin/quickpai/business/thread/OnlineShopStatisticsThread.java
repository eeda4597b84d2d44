/*
 * Reports one shop-related click to the backend on a background thread. The constructor captures
 * every value, and run builds a form map from them and posts it with HttpUtils.httpSendData. A
 * type of 1 logs a click on a shop, 2 logs a click on one of its goods, and any other type sends
 * nothing. Network and argument failures are logged and not rethrown.
 */
package com.daltalin.quickpai.business.thread;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class OnlineShopStatisticsThread extends Thread {

	/**
	 * Selects the request in run: 1 is a shop click, 2 is a goods click; other values make run do
	 * nothing.
	 */
	private int type;
	
	private String keyWord;
	
	private String onlineShopName;
	
	/**
	 * Sent as its decimal string under user_id.
	 */
	private int userID;
	
	/**
	 * clickUrl and clickName are used only when type is 2.
	 */
	private String clickUrl;
	
	private String clickName;
	
	public OnlineShopStatisticsThread(int type,String keyWord,
			String onlineShopName, int userID,String clickUrl,String clickName) {
		
		this.type = type;
		this.keyWord = keyWord;
		this.onlineShopName = onlineShopName;
		this.userID = userID;
		this.clickUrl = clickUrl;
		this.clickName = clickName;
	}
	
    @Override
	public void run() {

    	try {
			
    		//点击了网店
    		if(type == 1){
				Map<String, String> data = new HashMap<String, String>();
				
				data.put("search_key", keyWord);
				data.put("shop_name", onlineShopName);
				data.put("user_id", String.valueOf(userID));
				HttpUtils.httpSendData("http://i.backend.example/log/clickonlineshop.do", data);
				//点击了网店商品
    		}else if(type == 2){
    			Map<String, String> data = new HashMap<String, String>();
    			
    			data.put("search_key", keyWord);
    			data.put("shop_name", onlineShopName);
    			data.put("user_id", String.valueOf(userID));
    			data.put("click_url", clickUrl);
    			data.put("click_name", clickName);
    			HttpUtils.httpSendData("http://i.backend.example/log/clickonlinegoods.do", data);
    		}
			
		}  catch (IllegalArgumentException e) {
			ExceptionUtils.printErrorLog(e, OnlineShopStatisticsThread.class.getName());
		}catch (ClientProtocolException e) {
			ExceptionUtils.printErrorLog(e, OnlineShopStatisticsThread.class.getName());
		} catch (IOException e) {
			ExceptionUtils.printErrorLog(e, OnlineShopStatisticsThread.class.getName());
		}
    }
}
