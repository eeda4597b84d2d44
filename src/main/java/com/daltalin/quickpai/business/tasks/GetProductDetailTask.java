/*
 * Fetches base details for one goods id, posting a JSON ScanBean with the id, user or device
 * identity, channel id and last known location. A non-empty reply is parsed into a ProductBean by
 * saveProductInfo. On the UI thread the activity always gets the result, and a non-null one is
 * saved locally. The product row is updated if one already exists by code or by id and inserted
 * otherwise, then its comments and shared prices are replaced with those in the reply.
 * productService is created in doInBackground and read in onPostExecute, which AsyncTask runs only
 * after the background step has finished.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.thread.ProductThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.IndexBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ScanBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserShareBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetProductDetailTask extends
		AsyncTask<Integer, Void, ProductBean> {
	private static final String TAG = ProductThread.class.getSimpleName();
	private  ProductInfoActivity mActivity;
	private ProductTableService productService;

	public GetProductDetailTask(ProductInfoActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * params[0] is the goods id, used for both goodsid and iBean. Only Resources.NotFoundException
	 * is caught at the outer level, for example a missing channel id string.
	 */
	@Override
	protected ProductBean doInBackground(Integer... params) {

		ProductBean bean = null;

		try {
			// Created on the background thread and read later in onPostExecute.
			productService = new ProductTableService(mActivity);
			Map<String, String> postBean = new HashMap<String, String>();
			int uid = UserInfo.getUserID(mActivity);
			ScanBean sBean = new ScanBean();

			IndexBean iBean = new IndexBean();
			iBean.setId(params[0]);


			LocationManager lm = (LocationManager) mActivity
					.getSystemService(Context.LOCATION_SERVICE);
			Location recentLocationWithoutGPS = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// A uid of 0 sends the device's IMEI and IMSI instead and starts GetUserIdTask without
			// waiting for its result.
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

			sBean.setCell_id(mActivity.getResources().getString(R.string.chlId));
			sBean.setGoodsid(params[0]);

			// Network location first, then the last GPS fix, and no coordinates when neither
			// provider has one.
			if (recentLocationWithoutGPS != null) {
				sBean.setLatitude(String.valueOf(recentLocationWithoutGPS
						.getLatitude()));
				sBean.setLongitude(String.valueOf(recentLocationWithoutGPS
						.getLongitude()));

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

			postBean.put("id", String.valueOf(params[0]));
			postBean.put("uid", String.valueOf(uid));

			bean = null;
			try {

				String content = HttpUtils.httpSendDataBody(
						"http://api.shop.example/scanForBaseinfo_Android_1129.do", sBean.toJsonStr());

				// A null or empty reply leaves bean null without parsing.
				if (content != null && !content.equals("")) {

					bean = saveProductInfo(content);

				}

			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e,
						GetProductDetailTask.class.getName());

			}

		}

		catch (Resources.NotFoundException e) {

			ExceptionUtils.printErrorLog(e, GetProductDetailTask.class.getName());

		}

		return bean;
	}

	@Override
	protected void onPostExecute(ProductBean result) {
		mActivity.setProduct(result, 1);
		if (result != null) {
			ProductBean pbean = productService
					.queryProductInfoByCode(result.getCode());
			// A stored row with the same code or the same id counts as existing, so either case
			// updates it instead of inserting a second row.
			if (pbean != null || productService.checkHaveProduct(result.getId())) {
				productService.update(result);

			} else {

				productService.insert(result);
			}

			List<CommentBean> cbs = result.getCommentlist();
			List<UserShareBean> sbs = result.getSharelist();
			// Old comments and shared prices for this id are deleted before the reply's lists are
			// inserted, so the local copy ends up matching the reply. The loops below read both
			// lists directly, so they must be non-null.
			productService.deleteCommentBaseOnProductID(result
					.getId());
			productService.deleteSharePriceBaseOnProductID(result
					.getId());
			for (CommentBean cb : cbs) {
				productService.insertComment(cb, result.getId());
			}
			for (UserShareBean sb : sbs) {
				productService.insertSharePrice(sb, result
						.getId());
			}

		}
	}

	/**
	 * Only parses the reply JSON into a new ProductBean; storing happens in onPostExecute. A parse
	 * exception is logged and gives null.
	 */
	private ProductBean saveProductInfo(String content) {
		ProductBean bean = new ProductBean();
		try {

			bean = (ProductBean) bean.initWithJsonStr(content);

		} catch (Exception e) {

			ExceptionUtils.printErrorLog(e, GetProductDetailTask.class.getName());
			bean = null;

		}

		return bean;
	}

}
