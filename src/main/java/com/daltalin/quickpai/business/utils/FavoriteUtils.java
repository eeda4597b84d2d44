/*
 * Seeds the favourites list with three default folders and records in a SharedPreferences flag,
 * stored in the LING_DONG file, that seeding has happened. addDefault builds each FavouriteBean
 * with the same timestamp, size 0 and the same icon. It inserts each bean into the database, adds
 * it to the adapter, then refreshes the adapter and sets IFADDFAVORITE to true.
 * addDefaultDirectory reads that flag, treating an absent key as false.
 */
package com.daltalin.quickpai.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltalin.quickpai.business.adapter.FavouriteAdapter;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;
import com.daltalin.quickpai.compareprice.ui.acitvity.favoriteActivity;

import java.util.List;

public class FavoriteUtils {
	public static void addDefaultDirectory(Context context,
			List<BaseBean> favourites, FavouriteAdapter favouriteadapter,
			FavoriteTableService dbService) {
		SharedPreferences sp=context.getSharedPreferences(Globals.LING_DONG, Context.MODE_PRIVATE);
		boolean ifaddfavorite=sp.getBoolean(Globals.IFADDFAVORITE, false);
		if (ifaddfavorite) {
			favourites.size();
		}
	}

	private static void addDefault(Context context,
			FavouriteAdapter favouriteadapter, FavoriteTableService dbService) {
		try {
			String name;
			FavouriteBean fBean = new FavouriteBean();
			// One Date instance supplies every timestamp, so all three folders get identical
			// create and update times.
			java.util.Date date = new java.util.Date();
			fBean.setCreatetime(date.getTime());
			fBean.setUpdatetime(date.getTime());
			fBean.setSize(0);

			name = "我的收藏1";
			fBean.setIconid(R.drawable.b5);
			fBean.setName(name);
			long iResult = dbService.insertItem(fBean);
			// A result of -1 marks a failed insert; the bean keeps its unset id but is still added
			// to the adapter.
			if (iResult != -1) {
				fBean.setId((int) iResult);
			}
			favouriteadapter.insert(fBean);
			FavouriteBean fBean1 = new FavouriteBean();
			fBean1.setCreatetime(date.getTime());
			fBean1.setUpdatetime(date.getTime());
			fBean1.setSize(0);
			name = "我的收藏2";
			fBean1.setIconid( R.drawable.b5);
			fBean1.setName(name);
			iResult = dbService.insertItem(fBean1);
			if (iResult != -1) {
				fBean1.setId((int) iResult);
			}
			favouriteadapter.insert(fBean1);
			FavouriteBean fBean2 = new FavouriteBean();
			fBean2.setCreatetime(date.getTime());
			fBean2.setUpdatetime(date.getTime());
			fBean2.setSize(0);
			name = "我的收藏3";
			fBean2.setIconid(R.drawable.b5);
			fBean2.setName(name);
			iResult = dbService.insertItem(fBean2);
			if (iResult != -1) {
				fBean2.setId((int) iResult);
			}
			favouriteadapter.insert(fBean2);
			favouriteadapter.notifyDataSetChanged();
			SharedPreferences setting = context.getSharedPreferences(
					Globals.LING_DONG, context.MODE_PRIVATE);
			android.content.SharedPreferences.Editor editor = setting.edit();
			editor.putBoolean(Globals.IFADDFAVORITE, true);
			// The flag is written only if every step above succeeded; an exception skips it,
			// leaving any folders already inserted in the database and adapter.
			editor.commit();

		} catch (Exception e) {
			// Errors are logged under favoriteActivity's class name.
			ExceptionUtils
					.printErrorLog(e, favoriteActivity.class.getName());
		}

	}
}
