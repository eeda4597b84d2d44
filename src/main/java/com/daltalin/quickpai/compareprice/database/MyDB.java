/*
 * SQLiteOpenHelper that creates the history, category, favourite, ticket360 and shopping plan
 * tables with their item tables, and on upgrade rebuilds history when its stored definition
 * differs. SQLiteOpenHelper calls onCreate only for a new file, and several helpers share this
 * file, so it runs only for whichever helper creates the file first. The upgrade reads
 * sqlite_master, renames the old table, creates the new one, copies the rows and then drops the
 * renamed copy, in that order.
 */
package com.daltalin.quickpai.compareprice.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.config.configs;

public class MyDB extends SQLiteOpenHelper {

	public MyDB(Context context) {
		super(context, configs.DataBaseName, null, configs.DataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All statements share one try block, so a failing statement stops every table after it
		// from being created, and the error is only logged.
		try {
			// UNIQUE(code) lets the table hold at most one row for each non-null code value.
			String history_tabSQL = "CREATE TABLE IF NOT EXISTS history ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "code integer,scantime integer,"
					+ "clientCode text," 
					+ "codeType integer," 
					+ "barcodeType text, " 
					+ "name text, " 
					+ "UNIQUE(code));";
			db.execSQL(history_tabSQL);

			String category_tabSQL = "CREATE TABLE IF NOT EXISTS category ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "pid integer DEFAULT '0',name text," 
					+ "pic blob," 
					+ "itemcount integer," 
					+ "dataid integer," 
					+ "type integer, "
					+ "UNIQUE(name));";
			db.execSQL(category_tabSQL);

			String favourite_tabSQL = "CREATE TABLE IF NOT EXISTS favourite ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "pic blob," 
					+ "iconid integer,"
					+ "name text," 
					+ "size integer,"
					+ "createtime date,"
					+ "updatetime date,"
					+ "UNIQUE(name));";
			db.execSQL(favourite_tabSQL);

			// The same product_id may appear under several category_id values, but only once under
			// each.
			String favouriteitem_tabSQL = "CREATE TABLE IF NOT EXISTS favouriteitem ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "product_id integer," 
					+ "category_id integer," 
					+ "pic blob,"
					+ "code text,"
					+ "price real," 
					+ "name text,"
					+ "UNIQUE(product_id,category_id)" + ");";
			db.execSQL(favouriteitem_tabSQL);

			String ticket360_tabSQL = "CREATE TABLE IF NOT EXISTS ticket360 ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "pic blob," 
					+ "iconid integer,"
					+ "name text," 
					+ "size integer,"
					+ "createtime date,"
					+ "updatetime date" + ");";
			db.execSQL(ticket360_tabSQL);

			String ticket360item_tabSQL = "CREATE TABLE IF NOT EXISTS ticket360item ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "tid integer," 
					+ "name text,"
					+ "code text,"
					+ "price real," 
					+ "pic blob,"
					+ "creattime date,"
					+ "productcount integer,"
					+ "iconid integer" + ");";
			db.execSQL(ticket360item_tabSQL);
			
			String shoppingplan_tabSQL = "CREATE TABLE IF NOT EXISTS shoppingplan ("
				+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT," 
				+ "pic blob,"
				+ "name text,"
				+ "size integer,"
				+ "createtime date,"
				+ "updatetime date," 
				+ "iconid integer" + ");";
			db.execSQL(shoppingplan_tabSQL);

			String shoppingplanitem_tabSQL = "CREATE TABLE IF NOT EXISTS shoppingplanitem ("
				+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "tid integer," 
				+ "name text,"
				+ "size integer," 
				+ "price real,"
				+ "isbuy integer," 
				+ "shoppingplan_id integer" + ");";
			db.execSQL(shoppingplanitem_tabSQL);
		} catch (SQLException ex) {
			ExceptionUtils.printErrorLog(ex, MyDB.class.getName());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (oldVersion != newVersion) {

			try {
				// The check uses exact string equality on the stored CREATE text, so any history
				// table whose text differs at all, in spacing or by an extra UNIQUE clause, is
				// rebuilt.
				Cursor cursor = db.rawQuery(
						"select * from sqlite_master where tbl_name=? and type='table' ",
						new String[] { "history" });

				// If no history table exists, moveToFirst returns false and the rebuild is
				// skipped.
				if (cursor.moveToFirst() && !cursor.getString(cursor.getColumnIndex("sql"))
						.equals("CREATE TABLE history ("
								+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
								+ "code integer," + "scantime integer, "
								+ "clientCode text," 
								+ "codeType integer,"
								+ "barcodeType text, " 
								+ "name text)")) {
					// 数据库版本不一致，更新数据库，先把原表更名
					db.execSQL("drop table if exists "
							+ configs.temp + "history");
					// The rename keeps the old rows for the copy below, and the drop just before
					// it clears any leftover temp_history so the name is free.
					db.execSQL("alter table history  rename to "
							+ configs.temp + "history");
					// 重建表
					String history_tabSQL = "CREATE TABLE IF NOT EXISTS history ("
							+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
							+ "code integer,"
							+ "scantime integer, "
							+ "clientCode text,"
							+ "codeType integer,"
							+ "barcodeType text, " 
							+ "name text);";
					db.execSQL(history_tabSQL);

					// 从原表导入数据(默认codetype和barcodetype都是0)
					String insertHistory = "INSERT INTO history  select _id, code, scantime, clientCode, 0, 0, 0 from "
							+ configs.temp + "history";
					// Rows are copied by position: _id, code, scantime and clientCode keep their
					// values, and codeType, barcodeType and name are each set to 0. If the old
					// table lacks one of those four columns, the insert throws and the error is
					// logged, and the rows stay in temp_history because the final drop is skipped.
					db.execSQL(insertHistory);

					// 删除已经没用的旧表
					db.execSQL("drop table if exists " + configs.temp + "history");
				}
				cursor.close();
			} catch (SQLException ex) {
				// Only SQLException is caught and logged, so onUpgrade returns normally and
				// SQLiteOpenHelper still stores the new version, which means a failed rebuild is
				// not retried.
				ExceptionUtils.printErrorLog(ex, MyDB.class.getName());
			}
		}
	}

}
