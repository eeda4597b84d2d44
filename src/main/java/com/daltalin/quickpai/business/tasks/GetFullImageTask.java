/*
 * Loads an image from a URL on a background thread, then on the UI thread puts it into an
 * ImageView and attaches a click listener to it. The view and the listener are held through weak
 * references, so the task does not keep them alive. If the view has been collected or the download
 * fails, nothing is changed.
 */
package com.daltalin.quickpai.business.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetFullImageTask extends AsyncTask<String, Void, Void> {

	private Drawable drawable;
	private String imageUrl;
	private WeakReference<ImageView> mImageRef;
	private WeakReference<View.OnClickListener> mClickRef;
	public GetFullImageTask(ImageView mImageView, View.OnClickListener mClickListener) {
		mImageRef = new WeakReference<ImageView>(mImageView);
		mClickRef = new WeakReference<View.OnClickListener>(mClickListener);
	}
	@Override
	protected Void doInBackground(String... params) {
		imageUrl = params[0];
		try {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			String tempUrl = imageUrl;
			HttpGet httpRequest = new HttpGet(tempUrl);
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			InputStream inputStream = httpResponse.getEntity().getContent();						
			// A failure anywhere in this block leaves drawable null, and onPostExecute treats that
			// as nothing to show.
			drawable = Drawable.createFromStream(inputStream, "Get Full Image Task");
			inputStream.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetFullImageTask.class.getName());
		}
		
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		try {
			// The listener is attached only after an image arrives. If its reference was cleared,
			// null is passed and the view loses any click handler.
			if (mImageRef.get() != null && drawable != null) {
				mImageRef.get().setImageDrawable(drawable);
				mImageRef.get().setOnClickListener(mClickRef.get());
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetFullImageTask.class.getName());
		}
		
	}

}
