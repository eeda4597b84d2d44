/*
 * SQLiteOpenHelper that creates tables in the shared database file for recent scans, product info,
 * brands, online shops, comments, shop details, shop images and shared prices. onCreate runs from
 * the usual create path, from onUpgrade after shareprice is dropped, and from onOpen on every
 * open. As a result, tables missing from a file first built by another helper are added.
 */
package com.daltalin.quickpai.compareprice.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.config.configs;

public class ProductDB extends SQLiteOpenHelper {
	
	public ProductDB(Context context) {
		super(context, configs.DataBaseName, null, configs.DataBaseVersion);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// In the tables that have a productid column, only _id is unique, so the schema does
			// not stop several rows for one productid.
			String recent_tabSQL = "CREATE TABLE IF NOT EXISTS recentinfo (" +
					"_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "productid integer, "
					+ "productImage blob,"
					+ "imagepath text, "
					+ "location text, "
					+ "cheapesetoffer text, "
					+ "name text, "
					+ "scantime integer, "
					+ "ptype text, " 
					+ "price text, " 
					+ "code text);";

			String product_tabSQL = "CREATE TABLE IF NOT EXISTS  productinfo ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "pic blob, "
					+ "code text,"
					+ "productname text,"
					+ "price real,"
					+ "onlineprice real,"
					+ "offlineprice real,"
					+ "star real,"
					+ "wantbuy integer,"
					+ "buyover integer,"
					+ "favcount integer,"
					+ "commcount integer,"
					+ "onshopcount integer,"
					+ "offshopcount integer,"
					+ "productid integer" 
					+ ");";
			
			String brand_tabSQL = "CREATE TABLE IF NOT EXISTS  brandinfo ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "productid integer,"
					+ "logo blob,"
					+ "name text," 
					+ "price real" 
					+ ");";
			
			String shop_online_tabSQL = "CREATE TABLE IF NOT EXISTS  shoponlineinfo ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "brandid integer, "
					+ "name text,"
					+ "price real,"
					+ "productid integer"  
					+ ");";
			
			String comment_tabSQL = "CREATE TABLE IF NOT EXISTS  comment ("
					+"_id integer DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "uid integer,"
					+ "uname integer,"
					+ "upic text," 
					+ "star integer," 
					+ "time date,"
					+ "comment text," 
					+ "productid integer, " 
					+ "ip text"
					+ ")";

			String shop_extend_tabSQL = "CREATE TABLE IF NOT EXISTS  shopextendinfo ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "brandid integer, " 
					+ "name text," 
					+ "price real,"
					+ "addr text,"
					+ "lat real,"
					+ "lon real," 
					+ "mobile text,"
					+ "phone text," 
					+ "url text," 
					+ "productid integer"
					+ ");";
			
			// shopimage holds logos keyed by name only, with no productid column.
			String shop_image_SQL = "CREATE TABLE IF NOT EXISTS  shopimage ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "name text," 
					+ "logo blob" 
					+ ");";
			
			String share_price_sql = "CREATE TABLE IF NOT EXISTS  shareprice ("
					+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "productid integer, " 
					+ "name text, " 
					+ "market text, "
					+ "price real, "
					+ "userid integer,  " 
					+ "username text, "
					+ "userimage text, " 
					+ "longitude real, " 
					+ "latitude real, " 
					+ "edittime integer"
					+ ");";

			// The statements run in this order. If one throws, the later ones are skipped and the
			// error is only logged, but onOpen calls onCreate again, so the skipped ones are
			// retried on the next open.
			db.execSQL(recent_tabSQL);
			db.execSQL(product_tabSQL);
			db.execSQL(brand_tabSQL);
			db.execSQL(shop_online_tabSQL);
			db.execSQL(comment_tabSQL);
			db.execSQL(shop_extend_tabSQL);
			db.execSQL(shop_image_SQL);			
			db.execSQL(share_price_sql);
			
		} catch (SQLException ex) {
			ExceptionUtils.printErrorLog(ex, ProductDB.class.getName());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// shareprice is the only table dropped, so its rows are lost on each version change. The
		// other tables keep their rows because onCreate skips tables that already exist.
		db.execSQL("DROP TABLE IF EXISTS shareprice");
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// The database file is shared with other helpers, so onCreate may never run for this one;
		// the statements use IF NOT EXISTS and are safe to repeat on every open.
		onCreate(db);
	}
}
