/*
 * Reads the productContent string extra from a ProductDetailInfoActivity's launching Intent on a
 * background thread while a spinner dialog is shown. It then dismisses the dialog and has the
 * activity run setProductDetailContent. For any other Context the result stays an empty string and
 * the activity call is skipped.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductDetailInfoActivity;

public class GetIntentInfoTask extends AsyncTask<Void, Void, String> {

	/** 进度框 */
	private ProgressDialog pBar;

	private Context context;

	public GetIntentInfoTask(Context context) {
		this.context = context;
		pBar = new ProgressDialog(context);
	}

	@Override
	protected String doInBackground(Void... params) {
		String productDetailInfoContent = "";
		// 商品详细信息 Intent
		try {
			if (context instanceof ProductDetailInfoActivity) {
				Intent productDetailInfoIntent = ((ProductDetailInfoActivity) context)
						.getIntent();
				productDetailInfoContent = productDetailInfoIntent
						.getStringExtra("productContent");
			}
		} catch (Exception e) {
			// A failure yields null, which is distinct from the empty string returned when the
			// context is not that activity.
			productDetailInfoContent = null;
			ExceptionUtils.printErrorLog(e, GetIntentInfoTask.class.getName());
		}
		return productDetailInfoContent;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// The dialog is dismissed first, so it closes even if the activity call throws.
			pBar.dismiss();
			if (context instanceof ProductDetailInfoActivity) {
				((ProductDetailInfoActivity) context)
						.setProductDetailContent();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetIntentInfoTask.class.getName());
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setMessage("正在获取数据，请稍候！");
			pBar.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetIntentInfoTask.class.getName());
		}
	}

}
