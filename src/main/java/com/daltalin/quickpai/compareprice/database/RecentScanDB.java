/*
 * SQLiteOpenHelper that creates the recents table in the shared file, holding code, name, type,
 * price, image blob, preview, time and address per row.
 */
package com.daltalin.quickpai.compareprice.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.config.configs;

public class RecentScanDB extends SQLiteOpenHelper {
	
	/**
	 * The name, factory and version arguments are not used; configs supplies the file name and
	 * version.
	 */
	public RecentScanDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, configs.DataBaseName, null, configs.DataBaseVersion);
	}
	
	public RecentScanDB(Context context) {
		super(context, configs.DataBaseName, null, configs.DataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			
			String sql = "CREATE TABLE IF NOT EXISTS recents("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "code text,"
					+ "name text,"
					+ "ptype text,"
					+ "price text," 
					+ "img blob," 
					+ "preview text," 
					+ "time integer," 
					+ "addr text);";

			db.execSQL(sql);
			
		} catch (SQLException ex) {
			ExceptionUtils.printErrorLog(ex, RecentScanDB.class.getName());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// The upgrade reruns the IF NOT EXISTS create, so an existing recents table is kept
		// unchanged and only a missing one is added.
		onCreate(db);
	}
}
