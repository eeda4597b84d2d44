/*
 * Caches product drawables in a static map from Uri to SoftReference, so the garbage collector may
 * clear entries under memory pressure. hasImage counts an entry only while its drawable is still
 * reachable. getCachedImage and freeCachedImage both run that check first, and freeCachedImage
 * then removes the entry and recycles its bitmap.
 */
package com.daltalin.quickpai.business.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ProductImageCache {
	private static final Map<Uri, SoftReference<Drawable>> drawableCache = new HashMap<Uri, SoftReference<Drawable>>();

	public static Drawable getCachedImage(Uri uri) {
		Drawable result = null;
		try {
			
			if (!hasImage(uri)) {
				return null;
			}
			// The reference can still be cleared between the hasImage check and this get, so the
			// result may be null even after the check passed.
			result = drawableCache.get(uri).get();
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductImageCache.class.getName());
		}
		return result;
	}

	public static boolean hasImage(Uri uri) {
		boolean result = false;
		try {
			
			SoftReference<Drawable> sref = drawableCache.get(uri);
			if (sref != null) {
				Drawable d = sref.get();
				if (d != null) {
					result = true;
				}
			}
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductImageCache.class.getName());
		}
		return result;
	}
	
	public static void storeIntoCache(Uri uri, Drawable drawable) {
		try {
			
			SoftReference<Drawable> sref = new SoftReference<Drawable>(drawable);
			drawableCache.put(uri, sref);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductImageCache.class.getName());
		}
	}
	
	public static boolean freeCachedImage(Uri uri) {
		boolean result = false;
		try {
			
			if (!hasImage(uri)) {
				return false;
			} else {
				// Only BitmapDrawable entries can be freed; any other drawable throws
				// ClassCastException here, which is logged, leaving the entry in place and the
				// result false.
				Bitmap bm = ((BitmapDrawable) drawableCache.get(uri).get()).getBitmap();
				// The entry is removed before the bitmap is recycled, so no later lookup hands out
				// a recycled bitmap.
				drawableCache.remove(uri);
				bm.recycle();
				result = true;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductImageCache.class.getName());
		}
		return result;
	}
}
