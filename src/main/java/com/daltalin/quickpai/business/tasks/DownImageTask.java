/*
 * Downloads a product image for one ImageView and stores it in ProductImageCache under the
 * product's content URI. On the UI thread it then sets the picture as the view's background, or
 * the stock product picture when none was read. The view is held through a WeakReference so a
 * pending download does not keep it alive. If the view has been collected, the result is dropped.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.ContentUris;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.impl.client.DefaultHttpClient;

public class DownImageTask extends AsyncTask<String, Void, Drawable> {

	private Drawable drawable;
	private WeakReference<ImageView> mImageRef;
	private String imageUrl;

	public DownImageTask(ImageView imageView) {
		mImageRef = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Drawable doInBackground(String... params) {
		String param = params[0];
		// params[0] is the image URL and params[1] the product id as a decimal string. A null URL
		// returns null, so the stock picture is shown.
		if (param == null) {
			return null;
		}
		Long productId = Long.valueOf(params[1]);

		imageUrl = param;
		try {
			new DefaultHttpClient();
			InputStream is = HttpUtils.httpGetData(imageUrl);
			if (is != null) {
				drawable = Drawable.createFromStream(is, "src");
				is.close();
			}

			// The id is appended to PRODUCT_URI, so id 42 gives PRODUCT_URI followed by "/42". The
			// cache call runs even when no drawable was read.
			Uri uri = ContentUris.withAppendedId(Globals.PRODUCT_URI, productId);
			ProductImageCache.storeIntoCache(uri, drawable);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, DownImageTask.class.getName());
		} 
		return drawable;
	}

	/**
	 * Shows the picture on the view, or the stock product picture when the download failed.
	 */
	@Override
	protected void onPostExecute(Drawable result) {

		if (mImageRef.get() != null) {
			if (result != null) {
				mImageRef.get().setBackgroundDrawable(result);
			} else {
				mImageRef.get().setBackgroundResource(R.drawable.product_small_pic);
			}
		}
	}
}
