/*
 * Creates and upgrades the SQLite schema of products, their offers and their reviews; offers and
 * reviews point to a product through product_id. onCreate runs the three create statements in one
 * try, so a failing statement skips the ones after it and is only logged. The constructor opens
 * the file named quickpaidb at DATABASE_VERSION.
 */
package com.daltalin.quickpai.business.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class ShopSavvyDB extends SQLiteOpenHelper 
{

	public static final String DATABASE_NAME = "shopsavvydb";
	public static final int DATABASE_VERSION = 2;
	
	public static final String PRODUCTS_TABLE = "products";
	public static final String OFFERS_TABLE = "offers";
	public static final String REVIEWS_TABLE ="reviews";

	private static final String CREATE_PRODUCTS_STATEMENT =
		"create table " + PRODUCTS_TABLE + "(_id integer primary key, producttype text, title text,reviewcount integer, rating real, imageurl text, thumburl text, image blob, thumbnail blob, originalbarcode text, updatedtime integer);";
	
	/**
	 * UNIQUE(actualid) makes an insert of an offer with an existing actualid fail, which
	 * SQLiteDatabase.insert reports as -1.
	 */
	private static final String CREATE_OFFERS_STATEMENT = 
		"create table " + OFFERS_TABLE + "( _id integer primary key autoincrement, actualid text, merchant text, price real, formattedprice text, link text, sourcelink text, quality text, venue text, product_id integer, isinstock text, phonenumber text, latitude real, lon real, distancefromme real, formatteddistance text, address text, timestamp integer, pricematchurl text, UNIQUE(actualid));";

	private static final String CREATE_REVIEWS_TABLE = 
		"create table " + REVIEWS_TABLE + "(_id integer primary key autoincrement, summary text, content text, rating integer, author text, linkurl text, source text, timedownloaded integer, product_id integer);";
	

	
	public ShopSavvyDB(Context context) {
		//使用quickpai的数据库
		super(context, "quickpaidb", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		try
		{
			db.execSQL(CREATE_PRODUCTS_STATEMENT);
			db.execSQL(CREATE_OFFERS_STATEMENT);
			db.execSQL(CREATE_REVIEWS_TABLE);
		}catch(SQLException se)
		{
			ExceptionUtils.printErrorLog(se, ShopSavvyDB.class.getName());
			
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Only the step from version 1 to 2 is handled, adding the originalbarcode column; any
		// other version pair leaves the schema as it is.
		if(oldVersion == 1 && newVersion == 2) 
		{
			try
			{
				db.execSQL("ALTER TABLE " + PRODUCTS_TABLE + " ADD originalbarcode text;");	
			}catch(SQLException se)
			{
				ExceptionUtils.printErrorLog(se, ShopSavvyDB.class.getName());
			}
		}
	}

}
