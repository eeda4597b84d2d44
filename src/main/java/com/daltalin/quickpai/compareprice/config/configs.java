/*
 * Shared storage settings: the SQLite file name and schema version that every helper here passes
 * to SQLiteOpenHelper, table-name constants, and a prefix for temporary tables.
 */
package com.daltalin.quickpai.compareprice.config;

public class configs {
    public  static boolean ifDebug = true;
    public static String DataBaseName = "quickpai.db";
    /**
     * Each helper opens the file with this number, so raising it makes SQLiteOpenHelper call
     * onUpgrade on whichever helper next opens an older file.
     */
    public static int DataBaseVersion = 3; 
    public static final String TABLE_COUPON = "coupon";
    public static final String TABLE_SHOP_IMAGE = "shopimage";
    public static final String TABLE_PRODUCT = "productinfo";
    public static final String VIEW_RPODUCT_ALL_INFO = "productinfoview";
    public static final String TABLE_SHARE_PRICE = "shareprice";
    public static final String TABLE_BRAND = "brandinfo";
    public static final String TABLE_COMMENT = "comment";
    public static final String TABLE_SHOP = "shopinfo";
    public static final String TABLE_RECENT_INFO = "recentinfo";
    public static final String TABLE_SHOP_EXTEND = "shopextendinfo"; 
    public static String temp = "temp_";
}
