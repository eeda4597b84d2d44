package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 在服务器上新建收藏夹的异步任务。
 * The reply is the new folder's JSON; the server's id replaces the local id of the folder
 * (FavoriteTableService.updateItemid) and of the bean, so later updates and deletes name the
 * folder by the id the server knows.
 */
public class CreateFavouriteTask extends AsyncTask<FavouriteBean, Void, Void> {

	private Context mContext;

	public CreateFavouriteTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(FavouriteBean... params) {
		if (params.length != 0) {
			FavouriteBean favouriteBean = params[0];
			try {
				String result = HttpUtils.httpSendDataBody(Globals.FAVOURITE_CREATE_URL, favouriteBean.toJsonStr());

				if (!TextUtils.isEmpty(result)) {
					FavouriteBean created = (FavouriteBean) new FavouriteBean().initWithJsonStr(result);
					int newid = created.getId();
					if (newid > 0 && newid != favouriteBean.getId()) {
						FavoriteTableService fts = new FavoriteTableService(mContext);
						if (fts.updateItemid(favouriteBean, newid) > 0) {
							favouriteBean.setId(newid);
						}
					}
				}
			} catch (ClientProtocolException e) {
				ExceptionUtils.printErrorLog(e, getClass().getName());
			} catch (IOException e) {
				ExceptionUtils.printErrorLog(e, getClass().getName());
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, getClass().getName());
			}
		}
		return null;
	}

}
