/*
 * Downloads one product picture from the URL in params[0] into a Drawable. On the UI thread it
 * gives the Drawable to the activity passed as context: ProductInfoActivity.addBigPicture or
 * InputCodeActivity.setProductPicture. Any other context type receives nothing. A failed download
 * passes null to those methods.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.InputCodeActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;

import java.io.InputStream;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用于下载商品详情页面的商品图片，并在下载完毕后，进行修改
 */
public class DownProductFullImageTask extends AsyncTask<String, Void, Drawable> {

	private Drawable drawable;
	private String imageUrl;
	/**
	 * Kept only to choose and call the receiving activity in onPostExecute.
	 */
	private Context context;

	public DownProductFullImageTask(Context context) {
		this.context = context;
	}

	@Override
	protected Drawable doInBackground(String... params) {
		String param = params[0];
		imageUrl = param;
		try {
			new DefaultHttpClient();
			InputStream is = HttpUtils.httpGetData(imageUrl);
			if (is != null) {
				drawable = Drawable.createFromStream(is, "src");
				is.close();
			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DownProductFullImageTask.class.getName());
		}
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		try {
			// The target is chosen by the context's runtime type. Errors thrown by the activity
			// method are logged rather than propagated.
			if (context instanceof ProductInfoActivity) { // 商品详情页面
				((ProductInfoActivity) context).addBigPicture(drawable);
			} else if (context instanceof InputCodeActivity) {
				((InputCodeActivity) context).setProductPicture(drawable);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DownProductFullImageTask.class.getName());
		}

	}
}
