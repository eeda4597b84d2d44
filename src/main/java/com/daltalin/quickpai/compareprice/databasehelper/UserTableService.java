/*
 * Keeps one user record in the "user" table of the database reached through UserDB, and tells
 * content observers when that record is written. insert empties the table before it adds its row,
 * so getUser sees only the last inserted user. Every method catches any exception, logs it through
 * ExceptionUtils under this class name, and returns null, 0 or false instead. BindAdapter must be
 * called before deleteUser, because deleteUser also updates that adapter.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.daltalin.quickpai.business.adapter.testAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.UserDB;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;

public class UserTableService {

	public static final Uri BASE_URI = Uri
			.parse("content://com.daltalin.quickpai");
	public static final Uri USER_URI = Uri.withAppendedPath(BASE_URI, "user");

	private UserDB userDB;
	private Context context;
	/**
	 * Set only by BindAdapter and read only by deleteUser; it stays null until an adapter is
	 * bound.
	 */
	testAdapter m_adapter;

	/**
	 * Opening the writable database and calling onCreate, then onUpgrade with versions 0 and 0,
	 * runs on every construction, so the schema handling in UserDB happens before any query here
	 * (the shared database file may have been created by another helper, without the user table).
	 */
	public UserTableService(Context context) {
		userDB = new UserDB(context);
		SQLiteDatabase dbb = userDB.getWritableDatabase();
		userDB.onCreate(dbb);
		userDB.onUpgrade(dbb, 0, 0);
		this.context = context;
	}

	public void BindAdapter(testAdapter a) {
		m_adapter = a;
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, or null if
	 * an exception is thrown. Observers of USER_URI are notified only for ids above 0.
	 */
	public Long insert(UserBean user) {
		Long id = null;
		try {
			SQLiteDatabase db = userDB.getWritableDatabase();
			userDB.onCreate(db);
			// A null where clause deletes every row, so after this call the table holds only the
			// user inserted below.
			db.delete("user", null, null);
			ContentValues contentValue = new ContentValues();
			contentValue.put("_id", user.getId());
			contentValue.put("nickname",
					user.getName());
			contentValue.put("sex",
					user.getSex());
			contentValue.put("userID",
					user.getUserID());
			contentValue.put("headicon",
					user.getArrybyteLogo());

			id = db.insert("user", null, contentValue);
			if (id > 0) {
				context.getContentResolver().notifyChange(USER_URI, null);
			}
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UserTableService.class.getName());
			id = null;
		}
		return id;
	}

	/**
	 * Reads only the first row. With an empty table it returns a UserBean with no fields set, not
	 * null; it returns null only on an exception. The _id column is not copied into the bean.
	 */
	public UserBean getUser() {
		UserBean user = null;
		try {
			user = new UserBean();
			SQLiteDatabase db = userDB.getReadableDatabase();
			Cursor cursor = db.query("user", null, null, null, null,
					null, null);
			// A new cursor sits before the first row; this moves it onto row one so the getters
			// below have a current row.
			cursor.moveToNext();// 这步非常重要
			if (cursor.getCount() > 0) {
				user.setName(cursor.getString(cursor
						.getColumnIndex("nickname")));
				user.setSex(cursor.getInt(cursor
						.getColumnIndex("sex")));
				user.setUserID(cursor.getInt(cursor
						.getColumnIndex("userID")));
				user.setArrybyteLogo(cursor.getBlob(cursor
						.getColumnIndex("headicon")));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UserTableService.class.getName());
			user = null;
		}
		return user;
	}
	/**
	 * Works like getUser but keeps only rows whose userID equals userid, passed as a string (42
	 * becomes "42"). When no row matches, it returns an empty bean.
	 */
	public UserBean getUserByUserID(int userid) {
		UserBean user = null;
		try {
			String[] para=new String[1];
			para[0]=String.valueOf(userid);
			user = new UserBean();
			SQLiteDatabase db = userDB.getReadableDatabase();
			Cursor cursor = db.query("user", null, "userID=?", para, null,
					null, null);
			cursor.moveToNext();// 这步非常重要
			if (cursor.getCount() > 0) {
				user.setName(cursor.getString(cursor
						.getColumnIndex("nickname")));
				user.setSex(cursor.getInt(cursor
						.getColumnIndex("sex")));
				user.setUserID(cursor.getInt(cursor
						.getColumnIndex("userID")));
				user.setArrybyteLogo(cursor.getBlob(cursor
						.getColumnIndex("headicon")));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UserTableService.class.getName());
			user = null;
		}
		return user;
	}

	/**
	 * Rows are matched on the bean's own userID, so this call rewrites nickname, sex and headicon
	 * for that user but cannot change its userID. It returns the number of rows changed, which is
	 * 0 when none match or on an exception.
	 */
	public int update(UserBean user) {
		int id = 0;
		try {
			ContentValues contentValue = new ContentValues();
			contentValue.put("nickname",
					user.getName());
			contentValue.put("sex",
					user.getSex());
			contentValue.put("userID",
					user.getUserID());
			contentValue.put("headicon",
					user.getArrybyteLogo());

			SQLiteDatabase db = userDB.getWritableDatabase();
			String[] s = new String[1];
			s[0] = String.valueOf(user.getUserID());
			id = db.update("user", contentValue,"userID=?", s);

			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UserTableService.class.getName());
			id = 0;
		}

		return id;
	}

	/**
	 * Deletes all rows, then passes id to the bound adapter's data list and refreshes the adapter.
	 * With no adapter bound, the adapter call throws after the delete and 0 is returned.
	 */
	public int deleteUser(int id) {
		int i = 0;
		try {
			SQLiteDatabase db = this.userDB
					.getWritableDatabase();
			String[] args = new String[1];
			args[0] = String.valueOf(id);
			i = db.delete("user", null, null);
			m_adapter.getDataList().remove(id);
			m_adapter.notifyChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UserTableService.class.getName());
			i = 0;
		}
		return i;
	}
	/**
	 * Returns true when the table holds at least one row, and false when it is empty or anything
	 * throws.
	 */
	public boolean checkHaveUser() {
		try {
			SQLiteDatabase db = userDB
					.getWritableDatabase();
			userDB.onCreate(db);
			Cursor cursor = db.query("user", null, null, null, null,
					null, null);
			cursor.moveToFirst();
			int Count = cursor.getCount();
			cursor.close();
			db.close();
			if (Count > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, UserTableService.class.getName());
		}
		return false;
	}

}
