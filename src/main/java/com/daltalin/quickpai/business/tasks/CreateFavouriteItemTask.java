package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteItemTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteItemBean;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 把收藏的商品提交到服务器收藏夹的异步任务。
 * The reply is the new item's JSON; the server's id replaces the local id of the item
 * (FavoriteItemTableService.updateItemid) and of the bean, so a later delete names the item by
 * the id the server knows.
 */
public class CreateFavouriteItemTask extends AsyncTask<FavouriteItemBean, Void, Void> {

	private Context mContext;

	public CreateFavouriteItemTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(FavouriteItemBean... params) {
		if (params.length != 0) {
			FavouriteItemBean favouriteItemBean = params[0];
			try {
				String result = HttpUtils.httpSendDataBody(Globals.FAVOURITEITEM_ADD_URL, favouriteItemBean.toJsonStr());

				if (!TextUtils.isEmpty(result)) {
					FavouriteItemBean created = (FavouriteItemBean) new FavouriteItemBean().initWithJsonStr(result);
					int newid = created.getId();
					if (newid > 0 && newid != favouriteItemBean.getId()) {
						FavoriteItemTableService fits = new FavoriteItemTableService(mContext);
						if (fits.updateItemid(favouriteItemBean, newid) > 0) {
							favouriteItemBean.setId(newid);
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
