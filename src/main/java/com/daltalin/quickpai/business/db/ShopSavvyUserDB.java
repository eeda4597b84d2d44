/*
 * Defines the SQLite schema for the user database: history scans, named lists, list contents and
 * deals. Android calls onCreate the first time the database is opened, and the content provider
 * uses this helper to get its single writable connection.
 */
package com.daltalin.quickpai.business.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class ShopSavvyUserDB extends SQLiteOpenHelper{

    private Context mCtx = null;
    private static final String DATABASE_NAME = "shopsavvyuserdb";
    private static final int DATABASE_VERSION = 1;

    /**
     * Each scan adds a row, so the same product_id can appear many times. Deleting history by
     * product id removes all of that product's rows.
     */
    private static final String HISTORY_CREATE_DB = "create table history( _id integer primary key autoincrement, "
                                        + "product_id integer, scantime integer);";
    /**
     * Because of UNIQUE(name), inserting a second list with the same name fails.
     */
    public static final String LISTS_CREATE_CMD = "create table lists ( _id integer primary key autoincrement, "
                    + "name text, "
                    + "UNIQUE(name));";

    /**
     * _id is a plain integer primary key without autoincrement, so callers may supply deal ids
     * themselves.
     */
    private static final String DEALS_CREATE_CMD = "create table deals( _id integer primary key, imageurl text, "
        + "title text, subtitle text, link text, creationtime integer, thumbnail blob);";


    /**
     * Links products to lists. UNIQUE(product_id,list_id) allows a product only once per list but
     * lets it appear in several lists.
     */
    public static final String LISTS_CONTENT_CREATE_CMD = "create table listscontent ( _id integer primary key autoincrement, "
        + "list_id integer, "
        + "product_id integer, "
        + "UNIQUE(product_id,list_id));";


    public ShopSavvyUserDB(Context context) {
        // Opens the file "quickpaiuserdb" at version 1. DATABASE_NAME is not what is passed here.
        super(context, "quickpaiuserdb", null, DATABASE_VERSION);
        mCtx = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    	// All four tables are created in one try block, so if one statement throws, the tables
    	// after it are not created and the error is only logged.
    	try{
    		db.execSQL(HISTORY_CREATE_DB);
    		db.execSQL(LISTS_CREATE_CMD);
    		db.execSQL(LISTS_CONTENT_CREATE_CMD);
    		db.execSQL(DEALS_CREATE_CMD);

    	}
    	catch (SQLException e){
    	    ExceptionUtils.printErrorLog(e, ShopSavvyUserDB.class.getName());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }    
}
