/*
 * Downloads the user's favourite lists with their items in the background, fetches each item's
 * picture and stores the lists and items in the local favourite tables. A loading dialog is shown
 * from onPreExecute until onPostExecute cancels it. The user is identified by the stored user id
 * when it is positive, and otherwise by the device IMEI and IMSI.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteItemTableService;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteItemBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class GetFavouriteTask extends AsyncTask<Void, Void, Void> {

	private ProgressDialog dialog = null;

	private Context mContext;

	public GetFavouriteTask(Context context) {
		mContext = context;
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("正在加载中...");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		dialog.cancel();
	}

	@Override
	protected Void doInBackground(Void... params) {
		UserBean user = new UserBean();
		int userid = UserInfo.getUserID(mContext);
		if (userid > 0) {
			user.setId(userid);
		} else {
			user.setImei(UserInfo.getIMEI(mContext));
			user.setImsi(UserInfo.getIMSI(mContext, user.getImei()));
		}

		String result = null;
		try {
			String url = "http://i.pricecompare.example/favourite/get.do";
			result = HttpUtils.httpSendDataBody(url, user.toJsonStr());
		} catch (ClientProtocolException e) {
			ExceptionUtils.printErrorLog(e, this.getClass().getSimpleName());
		} catch (IOException e) {
			ExceptionUtils.printErrorLog(e, this.getClass().getSimpleName());
		}

		// A null or empty reply, including one left by a failed request, skips all local writes.
		if (!TextUtils.isEmpty(result)) {
			FavoriteTableService fts = new FavoriteTableService(mContext);
			FavoriteItemTableService fits = new FavoriteItemTableService(
					mContext);
			ListBean listBean = (ListBean) new ListBean().initWithJsonStr(result);
			// Only error code 0 is processed. The list arrives as a JSON string in beanstring,
			// which is parsed again into FavouriteBeans.
			if (listBean.getErrorcode() == 0) {
				String beanString = listBean.getBeanstring();
				Type type = new TypeToken<List<FavouriteBean>>(){}.getType();
				List<FavouriteBean> lstFbs = listBean.initWithJsonStr(beanString, type);
				for (FavouriteBean fb : lstFbs) {
					int size = 0;
					// A pic made only of digits is taken as an icon id, so "12" sets iconid 12;
					// other values are left unchanged.
					if (!TextUtils.isEmpty(fb.getPic())
							&& TextUtils.isDigitsOnly(fb.getPic())) {
						fb.setIconid(Integer.valueOf(fb.getPic()));
					} 
					for (FavouriteItemBean fib : fb.getItems()) {
						try {
							// Each item picture is fetched directly from its URL on this worker
							// thread, and the finally block closes the stream even when reading
							// fails.
							InputStream picStream = new URL(fib.getPic()).openStream();
							try {
								byte[] pic = StringUtils.inputStreamToByte(picStream);
								if (pic != null && pic.length > 0)
									fib.setpicdata(pic);
							} finally {
								picStream.close();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// The item is inserted even when its picture could not be fetched; in that
						// case picdata is simply not set.
						fits.insertItem(fib);
						size++;
					}
					// size is the number of items inserted for this favourite, and it is saved on
					// the favourite before the favourite itself is inserted.
					fb.setSize(size);
					fts.insertItem(fb);
				}
			}
		}

		return null;
	}
}
