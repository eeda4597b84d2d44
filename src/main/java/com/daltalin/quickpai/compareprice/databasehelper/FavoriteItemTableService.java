/*
 * Stores the items filed under favourite categories in the "favouriteitem" table of MyDB, with
 * each row linking a product_id to a category_id and carrying a name, code, price and picture
 * blob. Items are read back per category as FavouriteItemBean objects, checked for a duplicate
 * product within a category, inserted with an optional explicit _id, renumbered, and deleted
 * singly or by category. The constructor opens a writable database and runs myDB.onCreate on it
 * before any other method runs. Failures are logged and reported as 0, false or an empty list.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.MyDB;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteItemBean;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItemTableService {
	private MyDB myDB = null;
	private Context context;

	public FavoriteItemTableService(Context context) {
		myDB = new MyDB(context);
		myDB.onCreate(myDB.getWritableDatabase());
		this.context = context;
	}

	/**
	 * 查询指定分类下的所有收藏项
	 * 
	 * @return List<BaseBean>
	 */
	public List<BaseBean> queryAllItemByCategoryID(int categoryID) {
		List<BaseBean> FavouriteItemBeans = new ArrayList<BaseBean>();
		try {
			SQLiteDatabase db = myDB.getReadableDatabase();

			// Rows come back in ascending _id order, so items within a category keep the order of
			// their ids.
			Cursor cur = db.query("favouriteitem", null, "category_id="
					+ categoryID, null, null, null, "_id ASC");
			while (cur.moveToNext()) {
				FavouriteItemBean TicketBean = new FavouriteItemBean();
				int id = cur.getInt(cur.getColumnIndex("_id"));
				TicketBean.setId(id);
				String name = cur.getString(cur.getColumnIndex("name"));
				TicketBean.setName(name);
				String code = cur.getString(cur.getColumnIndex("code"));
				TicketBean.setCode(code);
				double price = cur.getDouble(cur.getColumnIndex("price"));
				TicketBean.setPrice(price);
				byte[] pic = cur.getBlob(cur
						.getColumnIndex("pic"));
				TicketBean.setpicdata(pic);
				// category_id becomes the bean's fgid and product_id its gid, mirroring the
				// columns that insertItem writes.
				int categoryId = cur.getInt(cur.getColumnIndex("category_id"));
				TicketBean.setFgid(categoryId);
				TicketBean.setGid(cur.getInt(cur.getColumnIndex("product_id")));
				FavouriteItemBeans.add(TicketBean);
			}
			cur.close();
			return FavouriteItemBeans;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteItemTableService.class.getName());
		}
		return FavouriteItemBeans;
	}

	public int deleteItemByID(int ID) {
		int r = 0;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", ID);
			// Returns the number of rows removed: 1 when the id exists, and 0 when it does not or
			// when the delete throws.
			r = db.delete("favouriteitem", "_id=" + ID, null);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteItemTableService.class.getName());
		}
		return r;
	}

	public int deleteItemByCategoryID(int ID) {
		int r = 0;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", ID);
			// Removes every item whose category_id equals the argument, so a category holding four
			// items returns 4.
			r = db.delete("favouriteitem", "category_id=" + ID, null);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteItemTableService.class.getName());
		}
		return r;
	}

	public boolean checkSameItemInFavorite(int catID, int productID) {
		try {

			SQLiteDatabase db = myDB.getWritableDatabase();
			myDB.onCreate(db);
			// The ids are passed as bound arguments, and the method answers true when at least one
			// row matches both the product and the category.
			Cursor cur = db.query("favouriteitem",
					null, "product_id=? and category_id=?", new String[] {
							String.valueOf(productID),
							String.valueOf(catID) }, null, null, null);
			cur.moveToFirst();
			int countInt = cur.getCount();
			cur.close();
			db.close();

			if (countInt > 0) {
				return true;
			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteItemTableService.class.getName());
		}
		return false;
	}

	public int updateItem(FavouriteBean favourite) {
		int r = 0;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", favourite.getName());
			contentValues.put("iconid", favourite.getIconid());
			contentValues.put("size", favourite.getSize());
			contentValues.put("createtime", favourite.getCreatetime());
			contentValues.put("updatetime", favourite.getUpdatetime());
			// Returns the number of rows whose _id matched the bean's id, or 0 when none did or
			// the update threw.
			r = db.update("favouriteitem", contentValues, "_id="
					+ favourite.getId(), null);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteItemTableService.class.getName());
		}
		return r;
	}

	public int updateItemid(FavouriteItemBean item, int newid) {
		int r = 0;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// Only the primary key changes: the row found by the item's current id is given newid,
			// and the count of changed rows is returned. Any exception leaves the count at 0.
			contentValues.put("_id", newid);
			r = db.update("favouriteitem", contentValues, "_id="
					+ item.getId(), null);
			myDB.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		return r;
	}

	public long insertItem(FavouriteItemBean item) {
		long l = 0;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// An id of 0 or less is left out, so SQLite assigns the _id itself.
			if (item.getId() > 0)
				contentValues.put("_id", item.getId());
			contentValues.put("name", item.getName());
			contentValues.put("pic", item.getpicdata());

			contentValues.put("code", item.getCode());
			contentValues.put("price", item.getPrice());
			contentValues.put("product_id", item.getGid());
			contentValues.put("category_id", item.getFgid());
			contentValues.put("product_id", item.getGid());
			l = db.insert("favouriteitem", null, contentValues);
			// Callers can see three results: a positive row id on success, -1 when insert reports
			// failure, and 0 when an exception prevents l from being set.
			if (l <= 0)
				l = -1;
			if (l > 0)
				db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteItemTableService.class.getName());
		}
		return l;
	}

	public int getLastID() {
		int returnID = 0;
		try {
			SQLiteDatabase db = myDB.getReadableDatabase();
			// The "limit 1" rides on the ORDER BY text, so at most the single highest _id is read.
			// With ids 3, 7 and 5 the method returns 7, and an empty table gives 0.
			Cursor cur = db.query("favouriteitem", new String[] { "_id" }, null, null, null,
					null, "_id DESC limit 1");
			if (cur.moveToFirst()) {
				returnID = cur.getInt(cur.getColumnIndex("_id"));
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteItemTableService.class.getName());
		}
		return returnID;
	}
}
