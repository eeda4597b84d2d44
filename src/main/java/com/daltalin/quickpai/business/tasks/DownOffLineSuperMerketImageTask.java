/*
 * Downloads the brand logo of every StoreAvgPrice in a SuperMarketOffLineAdapter and stores the
 * bytes with setBrandImage. publishProgress after each attempt makes onProgressUpdate refresh the
 * list on the UI thread. There is no check for an existing image, so each run fetches all logos
 * again.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.adapter.SuperMarketOffLineAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.StoreAvgPrice;

import java.io.InputStream;

//为超市列表中的每一项下载品牌图片
public class DownOffLineSuperMerketImageTask extends
		AsyncTask<String, Void, Void> {

	private SuperMarketOffLineAdapter smAdapter;

	public DownOffLineSuperMerketImageTask(Context context,
			SuperMarketOffLineAdapter smAdapter) {
		this.smAdapter = smAdapter;
	}

	@Override
	protected Void doInBackground(String... params) {
		for (int i = 0; i < smAdapter.getCount(); i++) {
				StoreAvgPrice bean = smAdapter.getItem(i);
				InputStream stream = null;
				// Any exception for one store is logged and the loop continues. An empty or null
				// logo skips the store without a refresh.
				try {
					String pic =  bean.getLogo();
					// 获取图片资源
					if (pic != null && !pic.equals("")) {
						stream = HttpUtils.httpGetData(pic);
						if (stream != null) {
							byte[] bytes = StringUtils
									.inputStreamToByte(stream);
							stream.close();
							bean.setBrandImage(bytes);
							stream.close();
						}
						publishProgress();
					}
					
				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e,
							DownOffLineSuperMerketImageTask.class.getName());
				}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		// Runs on the UI thread after each publishProgress, so the list redraws as each logo
		// arrives.
		smAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Void result) {
	}

}
