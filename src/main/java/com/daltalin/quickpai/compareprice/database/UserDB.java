/*
 * SQLiteOpenHelper for the user table in the shared file. On upgrade it reads the table's stored
 * CREATE text from sqlite_master and, if the table is missing or the text differs, drops and
 * recreates it.
 */
package com.daltalin.quickpai.compareprice.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.config.configs;

public class UserDB extends SQLiteOpenHelper {

	public UserDB(Context context) {
		super(context, configs.DataBaseName, null, configs.DataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String user_tabSQL = "CREATE TABLE IF NOT EXISTS user ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "nickname TEXT NULL, " 
					+ "sex integer," 
					+ "headicon blob, " 
					+ "userID integer" + ");";
			db.execSQL(user_tabSQL);

		} catch (SQLException ex) {
			ExceptionUtils.printErrorLog(ex, UserDB.class.getName());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// If the user table is missing, it is created below.
		Cursor cursor = db.rawQuery(
				"select * from sqlite_master where tbl_name=? and type='table' ",
				new String[] { "user" });

		cursor.moveToFirst();
		// Short-circuit evaluation means getString runs only when a row exists. The match is exact
		// text equality, so any difference in spacing or columns counts as a mismatch.
		if (cursor.getCount() == 0 || !cursor.getString(cursor.getColumnIndex("sql"))
				.equals("CREATE TABLE user ("
						+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
						+ "nickname TEXT NULL, " + "sex integer,"
						+ "headicon blob, " + "userID integer)")) {
			// The drop discards every user row, and nothing is copied into the new table. No
			// exception is caught in this method, so a failing statement propagates out of
			// onUpgrade.
			db.execSQL("drop table if exists user");
			String user_tabSQL = "CREATE TABLE IF NOT EXISTS user ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "nickname TEXT NULL, " + "sex integer,"
					+ "headicon blob, " + "userID integer" + ");";
			db.execSQL(user_tabSQL);
		}
		cursor.close();
	}

}
