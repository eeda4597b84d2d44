/*
 * Holds drawables in a static map keyed by image Uri, each wrapped in a SoftReference so the
 * garbage collector may reclaim it under memory pressure. storeIntoCache replaces any earlier
 * entry for the same Uri; getCachedImage and hasImage treat a cleared reference the same as no
 * entry. Errors are logged and turned into null or false.
 */
package com.daltalin.quickpai.business.common;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ThumbnailImageCache {

	/**
	 * Entries whose drawable was reclaimed stay in the map with an empty reference.
	 */
	static public Map<Uri, SoftReference<Drawable>> drawingCache 
	= new HashMap<Uri,SoftReference<Drawable>>();
	
	static public Drawable getCachedImage(Uri imageUri){
		Drawable cache=null;
		try{
			// hasImage is true only for a stored entry whose image is still live; otherwise
			// cache stays null and null is returned.
			if(hasImage(imageUri))
				cache = drawingCache.get(imageUri).get();
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ThumbnailImageCache.class.getName());
			return null;
		}
		return cache;
	}
	
	static public boolean hasImage(Uri image){
		try{
			SoftReference<Drawable> cache = drawingCache.get(image);
			if(cache != null)
				return cache.get() != null;

			return false;
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ThumbnailImageCache.class.getName());
			return false;
		}
	}
	
	static public void storeIntoCache(Uri imageReference, Drawable image){
		try{
			SoftReference<Drawable> imageSRef = new SoftReference<Drawable>(image);
			drawingCache.put(imageReference, imageSRef);
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ThumbnailImageCache.class.getName());
		}
	}
	
}
