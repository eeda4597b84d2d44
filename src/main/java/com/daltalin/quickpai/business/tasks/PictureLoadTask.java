/*
 * Loads a product thumbnail for a LazyLoadImageView in the background. doInBackground queries the
 * product URI for the thumbnail blob and thumburl columns and decodes the blob if it is present.
 * Otherwise it downloads from the URL, re-encodes the image as JPEG and writes it back into the
 * thumbnail column. onPostExecute sets the drawable only if the view is still alive and still
 * points at this task. It then stores the result in the shared ThumbnailImageCache.drawingCache
 * under the product URI. The view is held through a weak reference, so a pending task does not
 * keep it in memory.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.common.LazyLoadImageView;
import com.daltalin.quickpai.business.common.ThumbnailImageCache;
import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片载入任务，如果有本地图片载入到内存中，反之从 Web 上下载图片并缓存到本地数据库
 */
public class PictureLoadTask extends AsyncTask<Uri, Void, Drawable> {
	//保存产品图片的 ImageView 对象
	private WeakReference<LazyLoadImageView> imageRef;
	//内容提供者对象，用于取得缓存的图片
	private ContentResolver resolver;
	//软引用
	private Map<Uri,SoftReference<Drawable>>cacheRef;
	//当前加载的产品 URI
	private Uri productUri;
	//取得的图片
	private Drawable drawable;
	/**
	 * 构造函数，初始化相关的内容
	 * @param imageView 显示图片的 LazyLoadImageView 对象
	 * @param resolver 用于图片加载和保存的 android.content.ContentResolver 对象
	 * @param cacheRef 图片的缓存对象（未使用，始终使用 ThumbnailImageCache.drawingCache）
	 */
	public PictureLoadTask(LazyLoadImageView imageView ,ContentResolver resolver,Map<Uri,SoftReference<Drawable>> cacheRef){
		//获取 ImageView 对象的对象引用
		imageRef = new WeakReference(imageView);
		//获取 ContentResolver 的对象引用
		this.resolver = resolver;
		//获取缓存的图片内容
		this.cacheRef=ThumbnailImageCache.drawingCache;
		
	}
	@Override
	 /**
	  * 异步任务核心内容，用于从缓存加载或者从网络加载产品对应的图片
	  * @param uris 需要获取的产品图片，只需要传递一个图片资源的 URI即可，也就是 URI[0]
	  * @return 传递的产品对应的图片
	  */
	protected Drawable doInBackground(Uri... uris) {
		// Only the first URI is used; it is kept in a field because onPostExecute needs it as the
		// cache key.
		this.productUri=uris[0];
		//需要查询的列：缩略图数据和缩略图地址
		String []projection={"thumbnail","thumburl" };
		Cursor cursor = resolver.query(productUri, projection, null, null, null);
		//图片对象
		Drawable drawable=null;
		try {
			// An empty cursor skips both branches, so drawable stays null and null is returned.
			if (cursor.moveToFirst())
			{
				//处理需要从数据库加载的数据
				if (!cursor.isNull(0))
				{
					byte[] data=cursor.getBlob(0);
					if(data==null)
					{
						cursor.close();
						return null;
					}
					ByteArrayInputStream stream = new ByteArrayInputStream(data);
					drawable = Drawable.createFromStream(stream, "Picture load task");	
				}else if (!cursor.isNull(1))
				{
					// Reached only when thumbnail is NULL and thumburl is not; a row with both
					// columns NULL gives a null result.
					DefaultHttpClient client = new DefaultHttpClient();
					//获取网络上的图片 URL 并下载图片
					HttpGet get = new HttpGet(cursor.getString(1));
					HttpResponse response = client.execute(get);
					// Any status other than 200 ends the task with null without touching the
					// database.
					int status = response.getStatusLine().getStatusCode();
					//判断 Web 服务器返回的状态码是否正确<code>HttpStatus.SC_OK</code>
					if (status!=HttpStatus.SC_OK)
					{
						cursor.close();
						return null;
					}
					//将下载到的图片缓存到数据库中
					InputStream imageStream = response.getEntity().getContent();
					Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
					if (bitmap == null)
					{
						imageStream.close();
						return null;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					//图片压缩
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					drawable = new BitmapDrawable(bitmap);
					ContentValues values = new ContentValues();
					//存储下载的图片到数据库中
					values.put("thumbnail", baos.toByteArray());
					// After this update, the next load of the same URI takes the blob branch and
					// skips the network.
					resolver.update(productUri, values, null,null);
					cursor.close();
					imageStream.close();
				}
			}
		} catch (IOException e) {
			ExceptionUtils.printErrorLog(e, PictureLoadTask.class.getName());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		try {
			//通过弱引用获取与这个任务关联的LazyLoadImageView 对象
			LazyLoadImageView view = imageRef.get();
			WeakReference<PictureLoadTask> task;
			if (view != null)//判断 LazyLoadImageView 对象是否已经被垃圾回收
			{
				// getTask returns the view's current task reference. A recycled view that was
				// given a newer task fails the == this test, so a late result never replaces the
				// newer image.
				task = view.getTask();
				//判断获取的视图是否正确
				if (task != null && task.get() == this&&result!=null)
				{
					view.setImageDrawable(result);
				}
			}
			// Runs even when the view is gone or the result is null, so every finished load is
			// recorded under its URI.
			cacheRef.put(productUri, new SoftReference(result));
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PictureLoadTask.class.getName());
		}
	}
}
