/*
 * Caches coupon records in the "coupon" SQLite table that CouponDB opens, turning rows into
 * PhoneCouponBean objects and back. insert replaces the whole table with a given list,
 * queryAllCoupon reads every row in a caller-chosen order, and checkHaveCoupon reports whether any
 * row exists. Each method takes its own handle from couponDB and closes it on success. Exceptions
 * are logged through ExceptionUtils and turned into an empty list, 0 or false instead of being
 * thrown.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.daltalin.quickpai.business.adapter.CouponAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.CouponDB;
import com.daltalin.quickpai.compareprice.dataobject.PhoneCouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponTableService {

	public static final Uri BASE_URI = Uri
			.parse("content://com.daltalin.quickpai");
	public static final Uri USER_URI = Uri.withAppendedPath(BASE_URI, "coupon");
	private CouponDB couponDB = null;
	private Context context;
	private CouponAdapter couponAdapter;

	public void bindAdapter(CouponAdapter couponAdapter) {
		this.couponAdapter = couponAdapter;
	}

	public CouponTableService(Context context) {
		couponDB = new CouponDB(context);
		this.context = context;
	}

	/**
	 * 按指定排序查询所有优惠券
	 * 
	 * @return List<PhoneCouponBean>
	 */
	public List<PhoneCouponBean> queryAllCoupon(String order) {
		List<PhoneCouponBean> list = new ArrayList<PhoneCouponBean>();
		SQLiteDatabase db = couponDB.getReadableDatabase();
		try {
			// order is passed straight through as the ORDER BY text, for example "time DESC"; null
			// leaves the row order to SQLite.
			Cursor cur = db.query("coupon", null, null, null, null, null, order);
			while (cur.moveToNext()) {
				PhoneCouponBean bean = new PhoneCouponBean();
				int id = cur.getInt(cur.getColumnIndex("couponid"));
				bean.setId(id);
				String pic = cur.getString(cur.getColumnIndex("pic"));
				bean.setPic(pic);
				String title = cur.getString(cur.getColumnIndex("title"));
				bean.setTitle(title);
				String content = cur.getString(cur.getColumnIndex("content"));
				bean.setContent(content);
				long time = cur.getLong(cur.getColumnIndex("time"));
				bean.setTime(time);
				long endtime = cur.getLong(cur.getColumnIndex("end_time"));
				bean.setEnd_time(endtime);
				// The flag is stored as an integer: 1 maps to true, and any other value, including
				// 0, maps to false.
				int isover = cur.getInt(cur.getColumnIndex("isover"));
				if (isover == 1) {
					bean.setIsover(true);
				} else {
					bean.setIsover(false);
				}
				String url = cur.getString(cur.getColumnIndex("url"));
				bean.setUrl(url);
				String type = cur.getString(cur.getColumnIndex("type"));
				bean.setType(type);
				list.add(bean);
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CouponTableService.class.getName());
		}
		return list;
	}

	public long insert(List<PhoneCouponBean> ibList) {
		long row = 0;
		try {
			SQLiteDatabase db = couponDB.getWritableDatabase();
			couponDB.onCreate(db);
			// Every existing row is deleted before the new ones are written, so afterwards the
			// table holds exactly the given list. An empty list leaves the table empty and returns
			// 0.
			db.delete("coupon", null, null);
			for (PhoneCouponBean bean : ibList) {
				ContentValues cv = new ContentValues();
				cv.put("pic", bean.getPic());
				cv.put("title", bean.getTitle());
				cv.put("content", bean.getContent());
				cv.put("time", bean.getTime());
				if (bean.isIsover()) {
					cv.put("isover", 1);
				} else {
					cv.put("isover", 0);
				}
				cv.put("url", bean.getUrl());
				cv.put("type", bean.getType());
				cv.put("end_time", bean.getEnd_time());
				cv.put("couponid", bean.getId());
				// Only the last insert's row id is kept and returned; SQLiteDatabase.insert yields
				// -1 for a row it could not write.
				row = db.insert("coupon", null, cv);
				System.out.println("row-===" + row);
			}
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CouponTableService.class.getName());
			return 0;
		}
		return row;
	}

	/**
	 * 检查是否含有数据
	 * 
	 * @return true:含有
	 */
	public boolean checkHaveCoupon() {
		try {
			SQLiteDatabase db = couponDB.getWritableDatabase();
			couponDB.onCreate(db);
			Cursor cur = db.query("coupon", null, null, null, null, null, null);
			cur.moveToFirst();
			int countInt = cur.getCount();
			cur.close();
			db.close();

			// A count above zero means at least one coupon is stored; an error falls through to
			// the final false.
			if (countInt > 0) {
				return true;
			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CouponTableService.class.getName());
		}
		return false;
	}
}
