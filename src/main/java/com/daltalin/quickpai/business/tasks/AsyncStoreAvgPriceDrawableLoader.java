package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.daltalin.quickpai.business.adapter.SuperMarketOffLineAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.StoreAvgPrice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

//异步下载超市列表中可见条目的品牌图片
public class AsyncStoreAvgPriceDrawableLoader {

	/**
	 * 已下载的图片数据，按图片地址缓存(几个条目可以共用一个图片地址)
	 */
	private HashMap<String, SoftReference<byte[]>> imageCache = new HashMap<String, SoftReference<byte[]>>();
	/**
	 * 正在下载的图片地址，同一地址只下载一次
	 */
	private Set<String> loadingUrls = new HashSet<String>();
	private Context context;

	public AsyncStoreAvgPriceDrawableLoader(SuperMarketOffLineAdapter adapter,
			Context context) {
		this.context = context;
	}

	/**
	 * With the no-picture preference set, nothing is fetched. A store that already has its brand
	 * image needs nothing. Otherwise its logo is fetched in a thread, stored in the bean
	 * (setBrandImage), and the callback runs on the UI thread with the drawable; a logo
	 * fetched before for another row is taken from the cache. A failed download calls nothing.
	 */
	public Drawable loadDrawable(final StoreAvgPrice bean,
			final StoreAvgPriceDrawableLoadedCallback callback) {
		try {
			boolean isNoPic = PreferenceManager.getDefaultSharedPreferences(
					context).getBoolean("preferences_no_picture", false);
			if (isNoPic) {
				return null;
			}
			byte[] image = bean.getBrandImage();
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
						imageCache.put(imageUrl, new SoftReference<byte[]>(bean.getBrandImage()));
						callback.loadedDrawable(bean, (Drawable) message.obj);
					}
				}
			};
			if (imageCache.containsKey(imageUrl)) {
				byte[] bytes = imageCache.get(imageUrl).get();
				if (bytes != null) {
					bean.setBrandImage(bytes);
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
								bean.setBrandImage(bytes);
								drawable = new BitmapDrawable(new ByteArrayInputStream(bytes));
							}
						}
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e,
								AsyncStoreAvgPriceDrawableLoader.class.getName());
					}
					handler.sendMessage(handler.obtainMessage(0, drawable));
				}
			}.start();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					AsyncStoreAvgPriceDrawableLoader.class.getName());
		}
		return null;
	}

	public interface StoreAvgPriceDrawableLoadedCallback {
		public void loadedDrawable(StoreAvgPrice bean, Drawable drawable);
	}
}
