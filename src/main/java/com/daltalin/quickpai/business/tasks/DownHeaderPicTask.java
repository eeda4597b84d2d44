/*
 * Downloads one picture from the URL in params[0] with a URLConnection and decodes it into a
 * Bitmap. The bitmap is rescaled toward a width of 90 pixels and then handed to
 * ReviewDetailTab.setCommentPicture on the UI thread. The decoded bitmap is kept in a field, so if
 * scaling throws, the unscaled bitmap is still returned.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.ReviewDetailTab;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownHeaderPicTask extends AsyncTask<String, Object, Bitmap> {
	Bitmap bitmap = null;
	ImageView headerPic = null;
	private ReviewDetailTab context;
	private ProgressDialog pBar;

	public DownHeaderPicTask(ReviewDetailTab context2, ImageView headerPic) {
		this.context = context2;
		this.headerPic = headerPic;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		try {
			super.onPostExecute(result);
			context.setCommentPicture(result);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, DownHeaderPicTask.class.getName());
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		try {
			super.onProgressUpdate(values);
			pBar.dismiss();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, DownHeaderPicTask.class.getName());
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		InputStream is = null;
		try {
			URL url = new URL(params[0]);
			URLConnection conn;

			conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				// An undecodable stream yields null, and setCommentPicture then receives null.
				return null;
			}

			float scaleWidth = 0;
			float scaleHeight = 0;
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			// Wider images scale only the width, to 90. For example, 180x120 gives factors 0.5 and
			// 1, so the result is 90x120. Narrower images scale both sides to 90: 45x30 gives
			// factors 2 and 3, so the result is 90x90.
			if (w > 90) {
				scaleWidth = (float) 90 / w;
				scaleHeight = 1;
			} else if (w <= 90) {
				scaleWidth = (float) 90 / w;
				scaleHeight = (float) 90 / h;
			}

			// Exactly 90 pixels wide gives scaleWidth 1, so no new bitmap is made and the height
			// is kept. For example, a 90x40 image stays 90x40.
			if (scaleWidth != 1) {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			is.close();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, DownHeaderPicTask.class.getName());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e, DownHeaderPicTask.class.getName());
				}
			}
		}
		return bitmap;
	}
}
