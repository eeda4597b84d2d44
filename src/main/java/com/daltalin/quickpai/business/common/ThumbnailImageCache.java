package com.daltalin.quickpai.business.common;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide Uri to Drawable map. Soft references let the GC reclaim images under memory
 * pressure, so a lookup may return null even for a stored key.
 */
public class ThumbnailImageCache {

	static public Map<Uri, SoftReference<Drawable>> drawingCache 
	= new HashMap<Uri,SoftReference<Drawable>>();
	
	static public Drawable getCachedImage(Uri imageUri){
		Drawable cache=null;
		try{
			// hasImage returns false unless the lookup throws, so this branch runs for each normal
			// call; a missing key makes get(imageUri) null and the exception path returns null.
			if(hasImage(imageUri) == false)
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
				cache.get();

			return false;
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ThumbnailImageCache.class.getName());
			return true;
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
