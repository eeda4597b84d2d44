/*
 * Posts one click-statistics record built from the constructor's fields. Type 1 sends goods id,
 * goods name, code, shop name and user id as a key-value map to the online-shop click endpoint.
 * Type 2 adds click_url and click_name and posts to the online-goods click endpoint. Any other
 * type sends nothing. Exceptions are logged, not thrown.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 产品点击统计的异步任务
 */
public class PostStatisticsTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private HttpClient client;
	private int type = 0;
	private int goodsIds;
	private String goodsName;
	private String code;
	private String onlineShopName;
	private int userIDs;
	private String clickUrl;
	private String clickName;

	/**
	 * 构造函数，初始化所需变量
	 * @param context Android 上下文对象
	 * @param type 统计的类型，1：点击网店，2：点击网店商品
	 * @param goodsId 商品 ID
	 * @param goodsName 商品名称
	 * @param code 商品条码
	 * @param onlineShopName 在线购物的店铺名称
	 * @param userID 当前使用用户的 UID
	 * @param clickUrl 点击的网址
	 * @param clickName 点击的名称
	 */
	public PostStatisticsTask(Context context, int type, int goodsId,
			String goodsName, String code, String onlineShopName, int userID,
			String clickUrl, String clickName) {

		this.context = context;
		this.type = type;
		this.goodsIds = goodsId;
		this.goodsName = goodsName;
		this.code = code;
		this.onlineShopName = onlineShopName;
		this.userIDs = userID;
		this.clickUrl = clickUrl;
		this.clickName = clickName;

	}

	@Override
	protected Void doInBackground(Void... params) {

		client = new DefaultHttpClient();
		// Both ids are turned into strings by concatenation, so 42 becomes "42" and an unset id is
		// sent as "0".
		String goodsId = goodsIds + "";
		String userID = userIDs + "";
		String url = "http://i.pricecheck.example/log/clickonlineshop.do";
		String url2 = "http://i.pricecheck.example/log/clickonlinegoods.do";
		try {
			// Type 0 and any value other than 1 or 2 send nothing.
			if (type == 0) {

			} else if (type == 1) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("goods_id", goodsId);
				map.put("goods_name", goodsName);
				map.put("code", code);
				map.put("shop_name", onlineShopName);
				map.put("user_id", userID);
				// Type 1 posts only the five base keys; the click URL and name are left out.
				HttpUtils.httpSendData(url, map);

			} else if (type == 2) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("goods_id", goodsId);
				map.put("goods_name", goodsName);
				map.put("code", code);
				map.put("shop_name", onlineShopName);
				map.put("user_id", userID);
				map.put("click_url", clickUrl);
				map.put("click_name", clickName);
				HttpUtils.httpSendData(url2, map);

			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, PostStatisticsTask.class.getName());
		}

		return null;
	}

}
