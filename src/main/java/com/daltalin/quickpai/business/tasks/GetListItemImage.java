/*
 * Downloads one image for a list row, shrinks it to 120×120, stores the bitmap on the row's bean
 * and refreshes the adapter. A spinner dialog shows from onPreExecute until onPostExecute. The PNG
 * bytes returned by doInBackground only signal success; the bitmap itself reaches the UI thread
 * through the itemBitmap field. Only ScanAdapter and CouponAdapter rows are updated.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.daltalin.quickpai.business.adapter.CouponAdapter;
import com.daltalin.quickpai.business.adapter.FavouriteItemAdapter;
import com.daltalin.quickpai.business.adapter.OfflineShopAdapter;
import com.daltalin.quickpai.business.adapter.ScanAdapter;
import com.daltalin.quickpai.business.adapter.SearchListAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.dataobject.PhoneCouponBean;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GetListItemImage extends AsyncTask<String, Void, byte[]> {

	private Context context;

	/**
	 * Index of the row to update in the adapter's data list, fixed when the task is created.
	 */
	private int position;

	private BaseAdapter adapter;

	private CouponAdapter couponAdapter;

	private FavouriteItemAdapter favouriteadapter;

	private OfflineShopAdapter offlineShopAdapter;

	private ScanAdapter scanAdapter;

	private SearchListAdapter searchListAdapter;
	
	/** 进度框 */
	private ProgressDialog pBar;

	private Bitmap itemBitmap;

	/**
	 * The dialog needs a UI Context. If creating it throws, the fields set before it remain and
	 * the error is only logged.
	 */
	public GetListItemImage(Context context, BaseAdapter adapter, int position) {
		try {
			this.context = context;
			this.position = position;
			this.adapter = adapter;
			pBar = new ProgressDialog(context);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetListItemImage.class.getName());
		}
	}

	@Override
	protected byte[] doInBackground(String... params) {
		byte[] bytes = null;
		try {
			InputStream inputStream = HttpUtils.httpGetData(params[0]);
			if (inputStream == null) {
				// A null stream returns null, so onPostExecute leaves the row unchanged.
				return bytes;
			}
			Bitmap bitMap = BitmapFactory.decodeStream(inputStream);

			try {
				inputStream.close();
			} catch (IOException e) {
				ExceptionUtils.printErrorLog(e, GetListItemImage.class.getName());
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Scaling ignores aspect ratio, so a 240×120 source becomes a squashed 120×120, with
			// filtering off. If decodeStream returned null, this call throws and the catch below
			// leaves bytes null.
			bitMap = Bitmap.createScaledBitmap(bitMap, 120, 120, false);
			bitMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			bytes = stream.toByteArray();
			// This is set only after compression succeeds, so a non-null result always comes with
			// a non-null itemBitmap.
			itemBitmap = bitMap;

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetListItemImage.class.getName());
		}

		return bytes;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		try {
			// The dialog is dismissed before any update, so it closes even when the row index no
			// longer fits.
			pBar.dismiss();
			if (result != null) {
				if (adapter instanceof ScanAdapter) {
					// scanAdapter and couponAdapter are assigned here on the UI thread, and the
					// refresh follows from the same instanceof checks.
					scanAdapter = (ScanAdapter) adapter;
					List<PhoneIndexBean> beans = scanAdapter.getData();
					// position must still be a valid index when the task finishes; if the list has
					// changed, get() throws and the image is dropped.
					PhoneIndexBean scanBean = beans.get(position);
					scanBean.setProBitmap(itemBitmap);
					scanAdapter.setData(scanBean, position);
					scanAdapter.notifyDataSetChanged();
				}

				// This check is independent of the ScanAdapter one. The row is handled the same
				// way, but through setBitmappic.
				if (adapter instanceof CouponAdapter) {
					couponAdapter = (CouponAdapter) adapter;
					List<PhoneCouponBean> cBeans = couponAdapter.getData();
					PhoneCouponBean cBean = cBeans.get(position);
					cBean.setBitmappic(itemBitmap);
					couponAdapter.setData(cBean, position);
					couponAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetListItemImage.class.getName());
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setMessage("正在获取图片，请稍候···！");
			pBar.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetListItemImage.class.getName());
		}
	}

}
