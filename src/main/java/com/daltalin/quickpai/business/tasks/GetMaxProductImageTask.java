/*
 * Downloads the large image of each ProductImageBean and turns it into a picture with a fading
 * mirrored reflection beneath it, while a spinner dialog shows. The finished list goes to
 * ProductImageActivity.setProductImage on the UI thread. Images that fail are left out, so
 * positions need not match the beans. An error outside the per-image step makes the result null.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductImageBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductImageActivity;

import java.util.ArrayList;
import java.util.List;

public class GetMaxProductImageTask extends
		AsyncTask<String, Void, List<Drawable>> {

	private List<ProductImageBean> productImageList;

	/** 进度框 */
	private ProgressDialog pBar;

	private Context context;

	public GetMaxProductImageTask(List<ProductImageBean> list, Context context) {
		productImageList = list;
		pBar = new ProgressDialog(context);
		this.context = context;
	}

	@Override
	protected List<Drawable> doInBackground(String... params) {
		List<Drawable> maxList = null;
		List<Drawable> reflectionList = null;
		try {
			maxList = new ArrayList<Drawable>();
			// All downloads finish before any processing starts, so every full-size drawable is
			// held in memory at once.
			for (ProductImageBean bean : productImageList) {
				Drawable maxPro = HttpUtils.loadImageFromUrl(bean.getMaxurl());
				maxList.add(maxPro);
			}
			// 间隔
			int reflectionGap = 4;
			reflectionList = new ArrayList<Drawable>();
			for (Drawable drawable : maxList) {
				if (drawable != null) {
					try {
						// A drawable that is not a BitmapDrawable throws here and is skipped by
						// the inner catch.
						Bitmap originalImage = ((BitmapDrawable) drawable)
								.getBitmap();

						int width = originalImage.getWidth();
						int height = originalImage.getHeight();
						// 得到一个图形矩阵
						Matrix matrix = new Matrix();
						// X轴保持原样，Y轴翻转，得到倒影
						matrix.preScale(1, -1);
						// The lower half is flipped: for a 200×300 image the reflection is 200×150
						// and the output canvas is 200×450.
						Bitmap reflectionImage = Bitmap.createBitmap(
								originalImage, 0, height / 2, width,
								height / 2, matrix, false);
						Bitmap bitmapWithReflection = Bitmap.createBitmap(
								width, (height / 2) + height,
								Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmapWithReflection);
						canvas.drawBitmap(originalImage, 0, 0, null);
						// 画默认画笔
						Paint deafaultPaint = new Paint();
						/*
						 * 画一个矩形区域
						 */
						canvas.drawRect(0, height, width, height
								+ reflectionGap, deafaultPaint);

						// The band from y=300 to 304 is filled by the default paint above. The
						// reflection starts at 304, so its last 4 rows fall past 450 and are
						// clipped.
						canvas.drawBitmap(reflectionImage, 0, height
								+ reflectionGap, null);

						Paint paint = new Paint();

						// The gradient runs from alpha 0x70 at the original's bottom edge to alpha
						// 0 below the canvas. DST_IN keeps what is already drawn, scaled by that
						// alpha, so the gap and the reflection fade downward.
						LinearGradient shader = new LinearGradient(0, originalImage
								.getHeight(), 0, bitmapWithReflection.getHeight()
								+ reflectionGap, 0x70ffffff,
								0x00ffffff, Shader.TileMode.CLAMP);
						paint.setShader(shader);
						// 设置alpha图片混合模式
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
						canvas.drawRect(0, height, width, bitmapWithReflection
								.getHeight()
								+ reflectionGap, paint);
						reflectionList.add(new BitmapDrawable(
								bitmapWithReflection));
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e,
								GetMaxProductImageTask.class.getName());
					}
				}

			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					GetMaxProductImageTask.class.getName());
			reflectionList = null;

		}
		return reflectionList;
	}

	@Override
	protected void onPostExecute(List<Drawable> result) {
		try {
			// Dismissing first keeps the dialog from staying open if the context is not a
			// ProductImageActivity and the cast throws.
			pBar.dismiss();
			((ProductImageActivity) context).setProductImage(result);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetMaxProductImageTask.class
					.getName());
		}

	}

	@Override
	protected void onPreExecute() {
		try {
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setMessage("正在获取图片，请稍候！");
			pBar.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetMaxProductImageTask.class
					.getName());
		}
	}

}
