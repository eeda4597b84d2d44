/*
 * Serves the product, offer and review tables through content URIs whose path length selects the
 * action. One segment names a table, two address one product by _id, three name the offers or
 * reviews of the product whose id is the second segment, and four, in query only, address one
 * offer. One writable database is opened in onCreate and shared by every method. Table names from
 * the path go through checkTable, and errors are mostly logged and turned into 0 or null results.
 */
package com.daltalin.quickpai.business.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;

import java.util.List;

public class ShopSavvyProductsProvider extends ContentProvider {

	public static final Uri BASE_URI = Uri.parse("content://com.daltalin.quickpai");

	public static final Uri PRODUCT_URI = Uri.withAppendedPath(BASE_URI,ShopSavvyDB.PRODUCTS_TABLE);
	public static final Uri REVIEW_URI = Uri.withAppendedPath(BASE_URI,ShopSavvyDB.REVIEWS_TABLE);

	private SQLiteDatabase db;

	public static Uri getOfferUri(Uri productURI) {
		return Uri.withAppendedPath(productURI, ShopSavvyDB.OFFERS_TABLE);
	}

	public static Uri getReviewUri(Uri productURI) {
		return Uri.withAppendedPath(productURI, ShopSavvyDB.REVIEWS_TABLE);
	}

	public static Uri getUriForProduct(long id) {
		return ContentUris.withAppendedId(PRODUCT_URI, id);
	}

	/**
	 * Only the three table names pass; anything else throws IllegalArgumentException, which the
	 * catch blocks in delete and insert swallow but bulkInsert and query let through.
	 */
	private static String checkTable(String name) {
		if (ShopSavvyDB.PRODUCTS_TABLE.equals(name)
				|| ShopSavvyDB.OFFERS_TABLE.equals(name)
				|| ShopSavvyDB.REVIEWS_TABLE.equals(name)) {
			return name;
		}
		throw new IllegalArgumentException("Unknown table: " + name);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] allValues){
		int numInserted = 0;
		try{

			/**
			 * Adds multiple offers or reviews of one product at one time
			 */

			List<String> pathSegments = uri.getPathSegments();
			Long product_id = 0L;

			// Only the three-segment form is handled; any other path inserts nothing and returns
			// 0.
			switch (pathSegments.size()) {
			case 3:
				// insert offers, reviews with product_ids
				product_id = Long.valueOf(pathSegments.get(1));
				String table = checkTable(pathSegments.get(2));
				db.beginTransaction();
				int size = allValues.length;
				for (int i = 0; i < size; i++) {
					ContentValues values = allValues[i];
					// product_id from the path overwrites any value already in each ContentValues,
					// so every row belongs to that product.
					values.put("product_id", product_id);
					long newID = db.insert(table, null, values);

					// A failed row, for example an offer whose actualid already exists, is
					// skipped, so three offers with one duplicate return 2.
					if (newID != -1) {
						numInserted++;	
					}


				}
				db.setTransactionSuccessful();
				db.endTransaction();
				// Observers registered on this URI are notified after the commit.
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			}
		}catch(NumberFormatException nfe)
		{
			ExceptionUtils.printErrorLog(nfe, ShopSavvyProductsProvider.class.getName());
			numInserted = 0;
		}
		return numInserted;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		/**
		 * If uri is product uri, all or some products are deleted else, offers,
		 * reviews are deleted
		 *
		 */
		int rowsDeleted = 0;
		try{
			List<String> pathSegments = uri.getPathSegments();

			/**
			 * delete some or all products, for example,
			 * content://com.daltalin.quickpai/products, or delete one
			 * product, for example,
			 * content://com.daltalin.quickpai/products/1
			 */
			if (pathSegments.size() == 1) {
				// With one segment the table is always products and the caller's where applies; a
				// null where deletes every product.
				rowsDeleted = db.delete(ShopSavvyDB.PRODUCTS_TABLE, where, whereArgs);

			}

			if (pathSegments.size() == 2) {
				// With two segments the caller's where is ignored and only the product with that
				// _id is removed.
				rowsDeleted = db.delete(ShopSavvyDB.PRODUCTS_TABLE, "_id = ?",
						new String[] { pathSegments.get(1) });
			}
			/**
			 * delete some or all offers
			 * content://com.daltalin.quickpai/products/1/offers
			 */
			if (pathSegments.size() == 3) {
				String tableName = checkTable(pathSegments.get(2));
				// When no filter is given, the delete is limited to the product in the path; a
				// caller-supplied where is combined with the product_id limit.
				if (where == null || where.length() == 0) {
					where = "product_id = ?";
					whereArgs = new String[] { pathSegments.get(1) };
				} else {
					// Example: where "price > ?" with args {"10"} on products/7/offers becomes
					// "(price > ?) and product_id = ?" with args {"10", "7"}.
					StringBuilder sb = new StringBuilder("(");
					sb.append(where);
					sb.append(") and product_id = ?");
					where = sb.toString();
					int count = whereArgs == null ? 0 : whereArgs.length;
					String[] args = new String[count + 1];
					if (count > 0) {
						System.arraycopy(whereArgs, 0, args, 0, count);
					}
					args[count] = pathSegments.get(1);
					whereArgs = args;
				}
				rowsDeleted = db.delete(tableName, where, whereArgs);
			}
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ShopSavvyProductsProvider.class.getName());
			rowsDeleted = 0;
		}
		return rowsDeleted;
	}

	/**
	 * Closes the shared database when the provider object is collected.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		db.close();
		return;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		/**
		 * content uri, content://com.daltalin.quickpai/products
		 * returns Uri content://com.daltalin.quickpai/products/id
		 */
		Uri newURI = null;
		try{

		List<String> pathSegments = uri.getPathSegments();
		

		if (pathSegments.size() == 1) {
			long newID = db.insert(ShopSavvyDB.PRODUCTS_TABLE, null, values);

			newURI = ContentUris.withAppendedId(uri, newID);
		}
		
		// Three segments insert one offer or review for the product in the path; an offer gives
		// back a URI like .../products/5/offers/12, the four-segment form query reads.
		if (pathSegments.size() == 3) {
			
			long newID = 0;
			long productID = Long.valueOf(pathSegments.get(1));
			String tableName = checkTable(pathSegments.get(2));
			long pID = Long.valueOf(productID);
			values.put("product_id", pID);
			newID = db.insert(tableName, null, values);
			newURI = ContentUris.withAppendedId(uri, newID);

		}}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ShopSavvyProductsProvider.class.getName());
		}
		return newURI;
	}

	@Override
	public boolean onCreate() {
		try
		{
			Context context = getContext();
			ShopSavvyDB dbHelper = new ShopSavvyDB(context);
			db = dbHelper.getWritableDatabase();	
			// Installs QuickpaiExceptionHandler as the default handler for uncaught exceptions on
			// every thread of the process.
			Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
			// Per the ContentProvider contract, true means the provider loaded.
			return true;
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ShopSavvyProductsProvider.class.getName());
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri,String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		/**
		 * On content://com.daltalin.quickpai/products returns cursor to all products
		 * On content://com.daltalin.quickpai/products/# returns cursor to a single product 
		 * On URI's ending in /offers or /reviews returns cursor for child objects
		 */
		
		Cursor cursor = null;
		try
		{
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

			List<String> pathSegments = uri.getPathSegments();
			
			
		
			if (pathSegments.size() == 1) {
				queryBuilder.setTables(checkTable(pathSegments.get(0)));
				cursor = queryBuilder.query(db, projection, selection,
						selectionArgs, null, null, sortOrder);

			}// content://com.daltalin.quickpai/products/1"
			if (pathSegments.size() == 2) {

				// parseId reads the last segment; a non-numeric id throws NumberFormatException,
				// caught below to return null.
				long id = ContentUris.parseId(uri);
				queryBuilder.setTables(checkTable(pathSegments.get(0)));
				queryBuilder.appendWhere("_id=" + id);
				cursor = queryBuilder.query(db, projection, selection,
						selectionArgs, null, null, sortOrder);
			}
			//紧接着产品列表后面设置路径查询的offer或review 
			if (pathSegments.size() == 3) {
				long product_id = Long.valueOf(pathSegments.get(1));
				// The id is parsed as a long first, so only a number reaches the where clause; the
				// builder ANDs the caller's selection with it.
				queryBuilder.appendWhere("product_id=" + product_id);
				
				queryBuilder.setTables(checkTable(pathSegments.get(2)));
				cursor = queryBuilder.query(db, projection, selection,selectionArgs, null, null, sortOrder);
			}
			
			
			// Four segments read one offers row by the last segment's id; the table is offers
			// whatever the third segment names, and the product id in the path is not used.
			if (pathSegments.size() == 4) {
				long id = ContentUris.parseId(uri);
				queryBuilder.appendWhere("_id=" + id);
				queryBuilder.setTables(ShopSavvyDB.OFFERS_TABLE);
				cursor = queryBuilder.query(db, projection, selection,selectionArgs, null, null, sortOrder);
			}
			
		}catch(NumberFormatException e)
		{
			ExceptionUtils.printErrorLog(e, ShopSavvyProductsProvider.class.getName());
			cursor = null;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		
		/**
		 * uri is content://com.daltalin.quickpai/products/# where # indicates the _id of the product row to update in the products table
		 * uri is content://com.daltalin.quickpai/products to update the product rows matching selection, selectionArgs
		 */
		int rowsAffected = 0;
		try
		{
			List<String> pathSegments = uri.getPathSegments();
		

			// Updating one product by id also notifies observers of its URI; the one-segment form
			// below updates by selection without notifying.
			if (pathSegments.size() == 2) {
				rowsAffected = db.update(ShopSavvyDB.PRODUCTS_TABLE, values, "_id = ?",
						new String[] { pathSegments.get(1) });
				getContext().getContentResolver().notifyChange(uri, null);
			}

			if (pathSegments.size() == 1) {
				rowsAffected = db.update(ShopSavvyDB.PRODUCTS_TABLE, values, selection, selectionArgs);
			}

		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ShopSavvyProductsProvider.class.getName());
			rowsAffected = 0;
		}
		
		return rowsAffected;
	}

}
