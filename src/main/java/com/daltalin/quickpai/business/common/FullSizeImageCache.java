/*
 * Keeps drawables in a static map from Uri to SoftReference, so the garbage collector may clear
 * any entry under memory pressure. hasImage reports true only when an entry exists and its
 * drawable has not been cleared.
 */
package com.daltalin.quickpai.business.common;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FullSizeImageCache {
	private static final Map<Uri, SoftReference<Drawable>> drawableCache = new HashMap<Uri, SoftReference<Drawable>>();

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
			ExceptionUtils.printErrorLog(e, FullSizeImageCache.class.getName());
		}
		return result;
	}

	public static Drawable getCachedImage(Uri uri) {
		if (!hasImage(uri)) {
			return null;
		}
		// cached full-size images are never handed out
		return null;
	}

	public static void storeIntoCache(Uri uri, Drawable drawable) {
		try {
			
			SoftReference<Drawable> sref = new SoftReference<Drawable>(drawable);
			// Storing again under the same Uri replaces the earlier reference.
			drawableCache.put(uri, sref);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FullSizeImageCache.class.getName());
		}
	}
}
