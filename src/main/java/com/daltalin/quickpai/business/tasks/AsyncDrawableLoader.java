package com.daltalin.quickpai.business.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.daltalin.quickpai.business.adapter.ScanAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexBean;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

//异步下载首页列表中产品的图片
public class AsyncDrawableLoader {

	/**
	 * 已下载的产品图片，按图片地址(preview)缓存。只在UI线程中读写；GetProductsTask 刷新列表时回收并清空。
	 */
	public static Map<String, SoftReference<Bitmap>> drawableCache = new HashMap<String, SoftReference<Bitmap>>();

	public AsyncDrawableLoader(ScanAdapter adapter) {
	}

	/**
	 * The picture of a row is its preview address. A picture in the cache is handed to the
	 * callback straight away (through the UI thread's queue, so the row's view is in the list by
	 * then); otherwise it is downloaded in a thread, cached, and handed to the callback on the UI
	 * thread. A row without a preview address, or one that already holds its bitmap, loads
	 * nothing; a failed download calls nothing.
	 */
	public Bitmap loadDrawable(final PhoneIndexBean indexBean, final DrawableLoadedCallback callback) {
		try {
			if (indexBean.getProBitmap() != null) {
				return indexBean.getProBitmap();
			}
			final String imageUrl = indexBean.getPreview();
			if (imageUrl == null || imageUrl.equals("")) {
				return null;
			}
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						drawableCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						callback.loadedDrawable(indexBean, bitmap);
					}
				}
			};
			if (drawableCache.containsKey(imageUrl)) {
				Bitmap bitmap = drawableCache.get(imageUrl).get();
				if (bitmap != null && !bitmap.isRecycled()) {
					handler.sendMessage(handler.obtainMessage(0, bitmap));
					return bitmap;
				}
			}
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						InputStream stream = HttpUtils.httpGetData(imageUrl);
						if (stream != null) {
							bitmap = BitmapFactory.decodeStream(stream);
							stream.close();
						}
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e, AsyncDrawableLoader.class.getName());
					}
					handler.sendMessage(handler.obtainMessage(0, bitmap));
				}
			}.start();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AsyncDrawableLoader.class.getName());
		}
		return null;
	}

	public interface DrawableLoadedCallback {
		public void loadedDrawable(PhoneIndexBean indexBean, Bitmap drawable);
	}
}
