/*
 * Fills in missing product pictures for SearchListAdapter rows on a background thread, without a
 * dialog. Each bean with property 0 and no image bytes is downloaded from its image URL. The bytes
 * are written into the bean, and publishProgress after each attempt makes onProgressUpdate refresh
 * the list on the UI thread, so pictures appear one by one.
 */
package com.daltalin.quickpai.business.tasks;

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

public class DownKeySearchImageTask extends AsyncTask<String, Void, Void> {

	private SearchListAdapter searchAdapter;

	public DownKeySearchImageTask(Context context,
			SearchListAdapter smAdapter) {
		this.searchAdapter = smAdapter;
	}

	@Override
	protected Void doInBackground(String... params) {
		for (int i = 0; i < searchAdapter.getCount(); i++) {
			// The try sits inside the loop, so an exception on one row is logged and the following
			// rows are still processed.
			try {
				
				KeySearchBean bean = searchAdapter.getItem(i);
				if(bean.getProperty() == 0){
					byte[] imageArray = bean.getProductImage();
					// There is no isGetPicture check here: any property-0 bean whose bytes are
					// null or empty is fetched.
					if (imageArray == null || imageArray.length == 0) {
						InputStream stream = null;
						try {
							String pic =  bean.getImageUrl();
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
								// Published after every attempted URL, including when httpGetData
								// returned null, so a refresh can show no change.
								publishProgress();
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
				ExceptionUtils.printErrorLog(e, DownKeySearchImageTask.class.getName());
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		try {
			searchAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, DownKeySearchImageTask.class.getName());
		}
	}

	/**
	 * Empty because the list has already been refreshed after each download.
	 */
	@Override
	protected void onPostExecute(Void result) {

	}

}
