/*
 * Fills in missing product pictures for the rows of a SearchListAdapter while a spinner dialog is
 * shown. onPreExecute shows the ProgressDialog on the UI thread. doInBackground then walks every
 * adapter item and stores the downloaded bytes directly in the beans. onPostExecute dismisses the
 * dialog and calls notifyDataSetChanged once, so the list redraws only after all downloads finish.
 * The adapter's beans are changed on the worker thread and read again on the UI thread.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.adapter.SearchListAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.KeySearchBean;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

public class DonwKeySeerchImageNoPictureTask extends
		AsyncTask<String, Void, Void> {

	private SearchListAdapter searchAdapter;
	private ProgressDialog pBar;

	public DonwKeySeerchImageNoPictureTask(Context context,
			SearchListAdapter smAdapter) {
		this.searchAdapter = smAdapter;
		// The dialog is created with the caller's context here, but it is only configured and
		// shown in onPreExecute.
		pBar = new ProgressDialog(context);
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			for (int i = 0; i < searchAdapter.getCount(); i++) {
				KeySearchBean bean = searchAdapter.getItem(i);
				// Only beans whose property is 0 are considered. Others keep whatever image they
				// already have.
				if(bean.getProperty() == 0){
					byte[] imageArray = bean.getProductImage();
					// A download happens only when isGetPicture is true and the bean has no bytes
					// (null or a length-0 array). Beans that already have an image are skipped, so
					// running the task again does not fetch them twice.
					if (bean.isGetPicture()
							&& (imageArray == null || imageArray.length == 0)) {
						InputStream stream = null;
						// A failed download is printed and the loop moves on to the next item. The
						// outer catch only stops the loop for other exceptions.
						try {
							String pic = bean.getImageUrl();
							// 获取图片资源
							if (pic != null && !pic.equals("")) {
								stream = HttpUtils.httpGetData(pic);
								if (stream != null) {
									byte[] bytes = StringUtils
											.inputStreamToByte(stream);
									stream.close();
									bean.setProductImage(bytes);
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
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwKeySeerchImageNoPictureTask.class.getName());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		try {
			pBar.dismiss();
			searchAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwKeySeerchImageNoPictureTask.class.getName());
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
					DonwKeySeerchImageNoPictureTask.class.getName());
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			pBar.dismiss();
			searchAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwKeySeerchImageNoPictureTask.class.getName());
		}

	}

}
