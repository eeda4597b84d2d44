/*
 * SQLiteOpenHelper that creates the coupon table in the file named by configs, and reruns the same
 * create statement on upgrade.
 */
package com.daltalin.quickpai.compareprice.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.config.configs;

public class CouponDB extends SQLiteOpenHelper {
	
	/**
	 * The name, factory and version arguments are not used; the file name and version come from
	 * configs.
	 */
	public CouponDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, configs.DataBaseName, null, configs.DataBaseVersion);
	}
	
	public CouponDB(Context context) {
		super(context, configs.DataBaseName, null, configs.DataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String coupon_tabSQL = "CREATE TABLE IF NOT EXISTS coupon("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "pic text,"
					+ "title text,"
					+ "content text," 
					+ "time text,"
					+ "isover integer,"
					+ "url text,"
					+ "type integer, " 
					+ "end_time text, " 
					+ "couponid integer" 
					+ ");";
			
			db.execSQL(coupon_tabSQL);
		} catch (SQLException ex) {
			ExceptionUtils.printErrorLog(ex, CouponDB.class.getName());
		}
	}
		
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
			// The create uses IF NOT EXISTS, so on upgrade an existing coupon table keeps its
			// columns and rows, and only a missing table is added.
			onCreate(db);
	}

}
