/*
 * Binds rows of scanned products from a cursor. Each row shows the product_id as barcode text, a
 * title found by a separate content-provider query, and a thumbnail. The thumbnail comes from the
 * shared soft-reference cache when it is held there; otherwise PictureLoadTask loads it in the
 * background and fills the cache.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daltalin.quickpai.business.common.LazyLoadImageView;
import com.daltalin.quickpai.business.common.ThumbnailImageCache;
import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.tasks.PictureLoadTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 扫描过的商品列表使用的数据适配器
 *
 */
public class ProductRowAdapter extends SimpleCursorAdapter {
	
	private Drawable defaultDrawable;
	private Context ctx;
	/**
	 * drawingCache is the process-wide ThumbnailImageCache map, which PictureLoadTask fills with
	 * each loaded drawable by product uri. On a miss, bind starts a load task.
	 */
	private Map<Uri, SoftReference<Drawable>> drawingCache = ThumbnailImageCache.drawingCache;
	
	public ProductRowAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		ctx = context;
	}
	
	/**
	 * Queries only the "title" column at the product's uri and returns the first row's value, or
	 * null when the cursor is empty. The cursor is closed in finally even if reading it fails.
	 */
	private String getTitleForProduct(Context context, Uri uri) {
		String[] proj = new String[] { "title" };
		ContentResolver cr = context.getContentResolver();
		Cursor title_cursor = cr.query(uri, proj, null, null, null);
		
		String ret = null;
		
		try {
			if (title_cursor.moveToFirst()) {
				ret = title_cursor.getString(0);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductRowAdapter.class.getName());
		} finally {
			title_cursor.close();
		}
		
		return ret;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try {
		// If the cursor has no "product_id" column, the index is -1 and getLong throws. The outer
		// catch then logs it and leaves the row unbound.
		int pidIndex = cursor.getColumnIndex("product_id");
		Long pid = cursor.getLong(pidIndex);
		view.setTag(pid);
		TextView text_barcode = (TextView) view.findViewById(R.id.text_barcode);
		// The barcode is shown after a label prefix: pid 12345 becomes the prefix followed by
		// 12345.
		text_barcode.setText("条码：" + pid);
		
		Uri productUri = ShopSavvyProductsProvider.getUriForProduct(pid);
		
		LazyLoadImageView iv = (LazyLoadImageView) view.findViewById(R.id.picture);
		SoftReference<Drawable> d = null;
		try {
		d = drawingCache.get(productUri);
		}catch(Exception e) {
			ExceptionUtils.printErrorLog(e, ProductRowAdapter.class.getName());
		}
		// A soft reference may have been cleared by the garbage collector under memory pressure.
		// An empty reference is treated like a miss and starts a fresh load.
		if (d == null || d.get() == null) {
			ContentResolver cr = context.getContentResolver();
			PictureLoadTask plt = new PictureLoadTask(iv, cr, drawingCache);
			plt.execute(productUri);
			// The view holds the task only through a weak reference, so it does not keep a
			// finished task reachable.
			WeakReference<PictureLoadTask> wrplt = new WeakReference<PictureLoadTask>(plt);
			iv.setTask(wrplt);
		} else {
			Drawable draw = d.get();
			// A load task still running for the recycled view's earlier product must not replace
			// this image when it ends.
			iv.setTask(null);
			iv.setImageDrawable(draw);
		}

		TextView tview = (TextView) view.findViewById(R.id.text);
		// This runs a content query for every bind, including binds of recycled rows while
		// scrolling.
		String title = getTitleForProduct(context, productUri);
		// If there is no title, the recycled row's old text is cleared.
		if (title != null) {
			tview.setText(title);
		} else {
			tview.setText("");
		}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductRowAdapter.class.getName());
		}
	}
	
}
