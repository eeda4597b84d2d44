package com.daltalin.quickpai.business.tasks;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.daltalin.quickpai.business.adapter.OfflineShopAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

//异步下载附近商店列表中可见条目的商店图片
public class AsyncShopBeanDrawableLoader {

	/**
	 * 已下载的图片数据，按图片地址缓存(几个条目可以共用一个图片地址)
	 */
	private HashMap<String, SoftReference<byte[]>> imageCache = new HashMap<String, SoftReference<byte[]>>();
	/**
	 * 正在下载的图片地址，同一地址只下载一次
	 */
	private Set<String> loadingUrls = new HashSet<String>();

	public AsyncShopBeanDrawableLoader(OfflineShopAdapter adapter) {
	}

	/**
	 * A shop that already has its image bytes needs nothing. Otherwise its logo is fetched in a
	 * thread, stored in the bean (setShopImage), and the callback runs on the UI thread with the
	 * drawable; a logo fetched before for another row is taken from the cache. A failed download
	 * calls nothing.
	 */
	public Drawable loadDrawable(final ShopBean bean,
			final ShopBeanDrawableLoadedCallback callback) {
		try {
			byte[] image = bean.getShopImage();
			if (image != null && image.length > 0) {
				return null;
			}
			final String imageUrl = bean.getLogo();
			if (imageUrl == null || imageUrl.equals("")) {
				return null;
			}
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					loadingUrls.remove(imageUrl);
					if (message.obj != null) {
						imageCache.put(imageUrl, new SoftReference<byte[]>(bean.getShopImage()));
						callback.loadedDrawable(bean, (Drawable) message.obj);
					}
				}
			};
			if (imageCache.containsKey(imageUrl)) {
				byte[] bytes = imageCache.get(imageUrl).get();
				if (bytes != null) {
					bean.setShopImage(bytes);
					Drawable drawable = new BitmapDrawable(new ByteArrayInputStream(bytes));
					handler.sendMessage(handler.obtainMessage(0, drawable));
					return drawable;
				}
			}
			if (loadingUrls.contains(imageUrl)) {
				return null;
			}
			loadingUrls.add(imageUrl);
			new Thread() {
				@Override
				public void run() {
					Drawable drawable = null;
					try {
						InputStream stream = HttpUtils.httpGetData(imageUrl);
						if (stream != null) {
							byte[] bytes = StringUtils.inputStreamToByte(stream);
							stream.close();
							if (bytes != null && bytes.length > 0) {
								bean.setShopImage(bytes);
								drawable = new BitmapDrawable(new ByteArrayInputStream(bytes));
							}
						}
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e,
								AsyncShopBeanDrawableLoader.class.getName());
					}
					handler.sendMessage(handler.obtainMessage(0, drawable));
				}
			}.start();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					AsyncShopBeanDrawableLoader.class.getName());
		}
		return null;
	}

	public interface ShopBeanDrawableLoadedCallback {
		public void loadedDrawable(ShopBean bean, Drawable drawable);
	}
}
