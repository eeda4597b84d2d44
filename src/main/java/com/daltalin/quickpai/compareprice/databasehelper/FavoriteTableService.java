/*
 * Manages favourite folders in the "favourite" table of MyDB, mapping rows with name, size, iconid
 * and createtime to FavouriteBean objects. Folders can be listed newest first or oldest first,
 * fetched by id, inserted, updated in place, moved to a new _id and deleted. The constructor opens
 * a writable database and runs myDB.onCreate before other calls; each later method takes a handle
 * from myDB and calls myDB.close when its work succeeds. insertItem relies on getLastID to learn
 * the id of a row that SQLite numbered itself. Failures are logged and reported as 0, -1 or an
 * empty result.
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

import java.util.ArrayList;
import java.util.List;

public class FavoriteTableService {

	private MyDB myDB = null;
	private Context context;

	public FavoriteTableService(Context context) {
		myDB = new MyDB(context);
		myDB.onCreate(myDB.getWritableDatabase());
		this.context = context;
	}

	/**
	 * 查询所有收藏夹（按创建时间倒序）
	 * 
	 * @return List<BaseBean>
	 */
	public List<BaseBean> queryAllItem() {
		List<BaseBean> FavouriteBeans = new ArrayList<BaseBean>();
		try {
			SQLiteDatabase db = myDB.getReadableDatabase();
			// Newest folders come first because rows are sorted by createtime in descending order.
			Cursor cur = db.query("favourite", null, null, null, null, null,
					"createtime DESC");
			while (cur.moveToNext()) {
				FavouriteBean TicketBean = new FavouriteBean();
				int id = cur.getInt(cur.getColumnIndex("_id"));
				TicketBean.setId(id);
				long createtime = cur.getLong(cur.getColumnIndex("createtime"));
				TicketBean.setCreatetime(createtime);
				String name = cur.getString(cur.getColumnIndex("name"));
				TicketBean.setName(name);
				int size = cur.getInt(cur.getColumnIndex("size"));
				TicketBean.setSize(size);
				int iconid = cur.getInt(cur.getColumnIndex("iconid"));
				TicketBean.setIconid(iconid);
				FavouriteBeans.add(TicketBean);
			}
			cur.close();
			myDB.close();
			return FavouriteBeans;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		// If mapping throws partway, the catch falls through to this return, which hands back the
		// beans added before the failure.
		return FavouriteBeans;
	}

	public List<FavouriteBean> queryAllFavourite() {
		List<FavouriteBean> FavouriteBeans = new ArrayList<FavouriteBean>();
		try {
			SQLiteDatabase db = myDB.getReadableDatabase();
			Cursor cur = db.query("favourite", null, null, null, null, null,
					"createtime ASC");
			while (cur.moveToNext()) {
				FavouriteBean TicketBean = new FavouriteBean();
				int id = cur.getInt(cur.getColumnIndex("_id"));
				TicketBean.setId(id);
				long createtime = cur.getLong(cur.getColumnIndex("createtime"));
				TicketBean.setCreatetime(createtime);
				String name = cur.getString(cur.getColumnIndex("name"));
				TicketBean.setName(name);
				int size = cur.getInt(cur.getColumnIndex("size"));
				TicketBean.setSize(size);
				int iconid = cur.getInt(cur.getColumnIndex("iconid"));
				TicketBean.setIconid(iconid);
				FavouriteBeans.add(TicketBean);
			}
			cur.close();
			myDB.close();
			return FavouriteBeans;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		return FavouriteBeans;
	}

	public int deleteItemByID(int ID) {
		int r = 0;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", ID);
			// Returns the number of folders removed: 1 for an existing id, and 0 when none matches
			// or the delete throws.
			r = db.delete("favourite", "_id=" + ID, null);
			myDB.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		return r;
	}

	public FavouriteBean queryItemByID(int ID) {
		// The bean is created up front, so the method never returns null. A missing id or an error
		// yields a bean whose fields were never filled from the database.
		FavouriteBean fb = new FavouriteBean();
		try {
			SQLiteDatabase db = myDB.getReadableDatabase();
			Cursor cur = db.query("favourite", null, "_id=" + ID, null, null,
					null, null);
			if (cur.moveToNext()) {
				int id = cur.getInt(cur.getColumnIndex("_id"));
				fb.setId(id);
				long createtime = cur.getLong(cur.getColumnIndex("createtime"));
				fb.setCreatetime(createtime);
				String name = cur.getString(cur.getColumnIndex("name"));
				fb.setName(name);
				int size = cur.getInt(cur.getColumnIndex("size"));
				fb.setSize(size);
				int iconid = cur.getInt(cur.getColumnIndex("iconid"));
				fb.setIconid(iconid);
			}
			cur.close();
			myDB.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		return fb;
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
			// All five columns are overwritten from the bean, so any field the caller left unset
			// is written back as whatever the bean holds. The result is the number of rows
			// changed.
			r = db.update("favourite", contentValues, "_id=" + favourite.getId(),
					null);
			myDB.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		return r;
	}

	public int updateItemid(FavouriteBean favourite, int newid) {
		int r = 0;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// The row is located by the bean's current id and then given newid along with the
			// bean's other columns, so one call both renumbers and rewrites the folder.
			contentValues.put("_id", newid);
			contentValues.put("name", favourite.getName());
			contentValues.put("iconid", favourite.getIconid());
			contentValues.put("size", favourite.getSize());
			contentValues.put("createtime", favourite.getCreatetime());
			contentValues.put("updatetime", favourite.getUpdatetime());
			r = db.update("favourite", contentValues, "_id=" + favourite.getId(),
					null);
			myDB.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		return r;
	}

	public long insertItem(FavouriteBean favourite) {
		long l = 0;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// A positive id is written explicitly; otherwise _id is omitted and SQLite chooses it.
			if (favourite.getId() > 0) {
				contentValues.put("_id", favourite.getId());
			}
			contentValues.put("name", favourite.getName());
			contentValues.put("iconid", favourite.getIconid());
			contentValues.put("size", favourite.getSize());
			contentValues.put("createtime", favourite.getCreatetime());
			contentValues.put("updatetime", favourite.getUpdatetime());
			l = db.insert("favourite", null, contentValues);
			if (l > 0) {
				// An explicit id is the inserted row's id; otherwise SQLite assigned the highest _id.
				l = favourite.getId() > 0 ? favourite.getId() : getLastID();
			} else {
				// Any insert result of 0 or less is reported as -1; if an exception occurs before
				// this point, l stays 0.
				l = -1;
			}
			if (l > 0) {
				db.close();
			}
			myDB.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		return l;
	}

	public int getLastID() {
		int returnID = 0;
		try {
			SQLiteDatabase db = myDB.getReadableDatabase();
			Cursor cur = db.query("favourite", new String[] { "_id" }, null, null, null,
					null, "_id DESC limit 1");
			if (cur.moveToFirst()) {
				returnID = cur.getInt(cur.getColumnIndex("_id"));
			}
			cur.close();
			db.close();
			myDB.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					FavoriteTableService.class.getName());
		}
		return returnID;
	}
}
