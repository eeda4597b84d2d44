/*
 * Downloads shop logos that earlier attempts did not obtain for the ShopBeans in an
 * OfflineShopAdapter, with a spinner dialog shown meanwhile. onPreExecute shows the dialog.
 * doInBackground writes the downloaded bytes into each bean through setShopImage. onPostExecute
 * dismisses the dialog, resets the static OfflineShopAdapter.hasClicked flag and refreshes the
 * list once, after every item has been tried.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.adapter.OfflineShopAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

//补充下载此前未获取到的商店图片
public class DonwOffLineImageNoPictureTask extends
AsyncTask<String, Void, Void> {

	private OfflineShopAdapter offlineShopAdapter;
	private ProgressDialog pBar;

	public DonwOffLineImageNoPictureTask(Context context,
			OfflineShopAdapter smAdapter) {
		this.offlineShopAdapter = smAdapter;
		// The dialog is built here but only shown in onPreExecute, which runs on the UI thread
		// before doInBackground.
		pBar = new ProgressDialog(context);
	}

	@Override
	protected Void doInBackground(String... params) {

		try {
			for (int i = 0; i < offlineShopAdapter.getCount(); i++) {
				ShopBean bean = offlineShopAdapter.getItem(i);
				byte[] imageArray = bean.getShopImage();
				// Only beans flagged by isGetPicture that still have no image bytes (null or
				// length 0) are fetched. A shop that already has any bytes is left untouched.
				if (bean.isGetPicture()
						&& (imageArray == null || imageArray.length == 0)) {
					InputStream stream = null;
					// Errors for a single shop are printed and the loop continues with the next
					// one. An empty or null logo URL skips the shop silently.
					try {
						String pic = bean.getLogo();
						// 获取图片资源
						if (pic != null && !pic.equals("")) {
							stream = HttpUtils.httpGetData(pic);
							if (stream != null) {
								byte[] bytes = StringUtils
										.inputStreamToByte(stream);
								stream.close();
								bean.setShopImage(bytes);
								stream.close();
							}
						}
						
					} catch (IllegalStateException e) {
					
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						
						e.printStackTrace();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwOffLineImageNoPictureTask.class.getName());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		try {
			pBar.dismiss();
			OfflineShopAdapter.hasClicked = false;
			offlineShopAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwOffLineImageNoPictureTask.class.getName());
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			pBar.setTitle("\u6e29\u99a8\u63d0\u793a");// 设置标题
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 风火轮形式
			pBar.setMessage("\u6b63\u5728\u83b7\u53d6\u56fe\u7247\uff0c\u8bf7\u7a0d\u5019\u00b7\u00b7\u00b7");
			pBar.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwOffLineImageNoPictureTask.class.getName());
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			pBar.dismiss();
			// hasClicked is a static field, so this reset applies to the OfflineShopAdapter class
			// as a whole, not just to the adapter passed in.
			OfflineShopAdapter.hasClicked = false;
			offlineShopAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwOffLineImageNoPictureTask.class.getName());
		}
	}

}
