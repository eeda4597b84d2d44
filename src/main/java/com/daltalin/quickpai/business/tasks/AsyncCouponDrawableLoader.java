package com.daltalin.quickpai.business.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.daltalin.quickpai.business.adapter.CouponAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.dataobject.PhoneCouponBean;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

//异步下载优惠券列表中的图片
public class AsyncCouponDrawableLoader {

	/**
	 * 已下载的优惠券图片，按图片地址缓存。只在UI线程中读写；CouponActivity 刷新时清空。
	 */
	public static Map<String, SoftReference<Bitmap>> drawableCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 已开始下载的图片地址，同一地址只下载一次；CouponActivity 刷新时清空，之后可以重新下载。
	 */
	public static Set<String> startedThreads = new HashSet<String>();

	public AsyncCouponDrawableLoader(CouponAdapter adapter) {
	}

	/**
	 * A coupon that already holds its bitmap needs nothing. A picture in the cache is put into the
	 * bean at once, so the row being bound shows it. Otherwise the picture is downloaded in a
	 * thread (once per address), cached, put into the bean (setBitmappic), and the callback runs
	 * on the UI thread. A failed download calls nothing and is not retried until the caches are
	 * cleared.
	 */
	public void loadCouponDrawable(final PhoneCouponBean couponBean,
			final DrawableCouponLoadedCallback callback) {
		try {
			if (couponBean.getBitmappic() != null) {
				return;
			}
			final String imageUrl = couponBean.getPic();
			if (imageUrl == null || imageUrl.equals("")) {
				return;
			}
			if (drawableCache.containsKey(imageUrl)) {
				Bitmap bitmap = drawableCache.get(imageUrl).get();
				if (bitmap != null && !bitmap.isRecycled()) {
					couponBean.setBitmappic(bitmap);
					return;
				}
			}
			if (startedThreads.contains(imageUrl)) {
				return;
			}
			startedThreads.add(imageUrl);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					try {
						Bitmap bitmap = (Bitmap) message.obj;
						if (bitmap != null) {
							drawableCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
							couponBean.setBitmappic(bitmap);
							callback.loadedCouponDrawable(couponBean, new BitmapDrawable(bitmap));
						}
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e, AsyncCouponDrawableLoader.class.getName());
					}
				}
			};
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
						ExceptionUtils.printErrorLog(e, AsyncCouponDrawableLoader.class.getName());
					}
					handler.sendMessage(handler.obtainMessage(0, bitmap));
				}
			}.start();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AsyncCouponDrawableLoader.class.getName());
		}
	}

	public interface DrawableCouponLoadedCallback {
		public void loadedCouponDrawable(PhoneCouponBean couponBean, Drawable drawable);
	}
}
