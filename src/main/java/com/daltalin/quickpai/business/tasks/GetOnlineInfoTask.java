/*
 * Requests online shop information for a scanned item by posting a JSON ScanBean. The bean holds
 * the item id and barcode when present, the stored user id or, when that is 0, the device IMEI and
 * IMSI, a channel id string and the last known location. The reply becomes an OnLineShopListBean
 * on the background thread. The UI thread passes the result to the activity and stores a non-null
 * result with ProductTableService.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.IndexBean;
import com.daltalin.quickpai.compareprice.share.dataobject.OnLineShopListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ScanBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.HashMap;
import java.util.Map;

public class GetOnlineInfoTask extends AsyncTask {
	private ProductInfoActivity mActivity;
	private String codeValue;
	private ProductTableService productService;
	/**
	 * Zero stands for no item id, in which case goodsid is not set on the request.
	 */
	private int codeId;

	public GetOnlineInfoTask(ProductInfoActivity activity, int codeid,
			String codeValue) {
		// Created when the task is constructed, before execute, and only used in onPostExecute.
		productService = new ProductTableService(activity);
		this.codeValue = codeValue;
		this.mActivity = activity;
		this.codeId = codeid;
	}

	/**
	 * The varargs are not read; the request is built entirely from the constructor fields. Any
	 * exception while building, sending or parsing ends with a null result.
	 */
	@Override
	protected OnLineShopListBean doInBackground(Object... params) {
		OnLineShopListBean bean = null;
		try {
			Map<String, String> postBean = new HashMap<String, String>();
			int uid = UserInfo.getUserID(mActivity);
			ScanBean sBean = new ScanBean();

			IndexBean iBean = new IndexBean();
			if (codeId != 0) {
				iBean.setId(codeId);
				sBean.setGoodsid(codeId);
			}
			if(codeValue != null)
			{
				sBean.setBarcode(codeValue);
			}
			LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
			Location recentLocationWithoutGPS = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// With no stored uid, the request identifies the device by IMEI and IMSI instead. A
			// GetUserIdTask is launched in parallel, and this request does not wait for it.
			if (uid == 0) {

				String imei = UserInfo.getIMEI(mActivity);
				String imsi = UserInfo.getIMSI(mActivity, imei);

				sBean.setImei(imei);
				sBean.setImsi(imsi);
				GetUserIdTask task = new GetUserIdTask(mActivity);
				task.execute();

			} else {
				sBean.setUid(uid);

			}

			sBean.setCell_id(mActivity.getResources()
					.getString(R.string.chlId));
			

			// A network-provider fix is used when present; otherwise the last GPS fix, and with
			// neither the coordinates are omitted.
			if (recentLocationWithoutGPS != null) {
				sBean.setLatitude(String
						.valueOf(recentLocationWithoutGPS.getLatitude()));
				sBean.setLongitude(String
						.valueOf(recentLocationWithoutGPS.getLongitude()));

			} else {
				Location recentLocationWithGPS = lm
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (recentLocationWithGPS != null) {
					sBean.setLatitude(String.valueOf(recentLocationWithGPS
							.getLatitude()));
					sBean.setLongitude(String.valueOf(recentLocationWithGPS
							.getLongitude()));
				}

			}

			postBean.put("id", String.valueOf(codeId));
			postBean.put("uid", String.valueOf(uid));

			bean = new OnLineShopListBean();
			try {

				// Posts the ScanBean JSON and parses the reply; a failure in either step is logged
				// and gives null.
				String content = HttpUtils.httpSendDataBody(
						"http://api.shop.example/scanForOnLineinfo.do", sBean.toJsonStr());

				bean = (OnLineShopListBean) bean.initWithJsonStr(content);

			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e,
						GetProductDetailTask.class.getName());
				bean = null;

			}

		} catch (Exception e) {

			ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());

		}
		return bean;
	}

	/**
	 * Hands every result to the activity, null included, and writes only non-null ones to the
	 * local table.
	 */
	@Override
	protected void onPostExecute(Object result) {

		mActivity.setOnlineInfo((OnLineShopListBean) result);
		if (result != null) {
			productService.insertProductInfoForOnline((OnLineShopListBean) result);
		}
		super.onPostExecute(result);

	}

}
