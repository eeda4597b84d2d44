/*
 * Exposes the user database's history, lists, list-content and deals tables through content URIs
 * under one authority. Every call reads the URI path, and the number of segments picks the case.
 * One segment means a whole table, two mean a row id or a list's contents, and three address a
 * single list-content row. onCreate opens one writable connection that all the other methods
 * share. Each method catches its own exceptions, logs them, and returns 0 or null instead of
 * throwing.
 */
package com.daltalin.quickpai.business.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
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

public class ShopSavvyUserProvider extends ContentProvider {

    public static final Uri USER_URI = Uri.parse("content://com.daltalin.quickpai.user");
    public static final Uri HISTORY_URI = Uri.withAppendedPath(ShopSavvyUserProvider.USER_URI, "history");
    public static final Uri LISTS_URI = Uri.withAppendedPath(ShopSavvyUserProvider.USER_URI,"lists");
    public static final Uri DEALS_URI = Uri.withAppendedPath(ShopSavvyUserProvider.USER_URI,"deals");

    /**
     * The helper and connection are created once in onCreate and closed only in finalize.
     */
    ShopSavvyUserDB userDb;
    SQLiteDatabase db;

    /**
     * Only these four names may reach SQL as a table name, because the segment comes straight from
     * the caller's URI. Any other name throws, and the caller's catch block turns that into 0 or
     * null.
     */
    private static String tableName(String segment) {
        if ("history".equals(segment) || "lists".equals(segment)
                || "listscontent".equals(segment) || "deals".equals(segment)) {
            return segment;
        }
        throw new IllegalArgumentException("Unknown table: " + segment);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        db.close();
        userDb.close();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int ret = 0;
        try{
            List<String> pathSegs = uri.getPathSegments();
            // Only "history" is deleted by a one-segment URI. Any other table returns 0 but still
            // notifies HISTORY_URI.
            if (pathSegs.size() == 1)
            {
                if (pathSegs.get(0).equals("history"))
                {
                    ret = db.delete("history", selection, selectionArgs);
                }

                ContentResolver res = getContext().getContentResolver();
                res.notifyChange(HISTORY_URI, null);
            }
            if (pathSegs.size() == 2)
            {
                // parseId reads the last path segment. For "lists/5" that gives 5.
                long id = ContentUris.parseId(uri);
                if (pathSegs.get(0).equals("lists")){
                    String[] whereArgs = new String[1];
                    whereArgs[0]=String.valueOf(id);
                    // Deletes the list row, then its content rows. ret holds only the second
                    // count: a list holding 3 products returns 3, and an empty list returns 0 even
                    // though the list itself was removed.
                    db.delete("lists", "_id = ?", whereArgs);
                    String whereClause="list_id =?";
                    String[] whereArgs2=new String[1];
                    whereArgs2[0]=String.valueOf(id);
                    ret = db.delete("listscontent", whereClause, whereArgs2);

                    ContentResolver res = getContext().getContentResolver();
                    res.notifyChange(LISTS_URI, null);
                }
                if ((pathSegs.get(0).equals("history")))
                {
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(id);
                    // Here the number is a product id, not a row _id, so every scan of that
                    // product is removed.
                    ret = db.delete("history", "product_id = ?",whereArgs);

                    ContentResolver res = getContext().getContentResolver();
                    res.notifyChange(HISTORY_URI, null);
                }

            }
            if (pathSegs.size() == 3)
            {
                // For a URI such as "lists/5/12", the last segment, 12, is the listscontent _id.
                // The middle segment is not checked.
                long lid = ContentUris.parseId(uri);
                String whereClause="_id = ?";
                String[] whereArgs=new String[1];
                whereArgs[0]=String.valueOf(lid);
                ret = db.delete("listscontent", whereClause, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        catch(Exception ex){
            ExceptionUtils.printErrorLog(ex, ShopSavvyUserProvider.class.getName());
            ret = 0;
        }

        return ret;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri ret = null;
        try{
            List<String> pathSegs = uri.getPathSegments();
            if (pathSegs.size() == 1)
            {
                String tableName = tableName(pathSegs.get(0));
                // db.insert returns -1 on a constraint failure, such as a duplicate list name, so
                // the returned URI then ends in "/-1" rather than being null.
                long id = db.insert(tableName, null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                ret = ContentUris.withAppendedId(uri, id);
            }
            if (pathSegs.size() == 2)
            {
                Long id = ContentUris.parseId(uri);
                // For "lists/5", this overwrites any list_id in values with 5 and writes the row
                // to listscontent. The caller's ContentValues is modified.
                values.put("list_id",id);
                long lid = db.insert("listscontent", null, values);
                ret=ContentUris.withAppendedId(uri, lid);
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        catch(Exception ex){
            ExceptionUtils.printErrorLog(ex, ShopSavvyUserProvider.class.getName());
            ret = null;
        }

        return ret;
    }

    @Override
    public boolean onCreate() {
        boolean ret = false;
        try{
            Context ctx = getContext();
            userDb = new ShopSavvyUserDB(ctx);
            // The first call to getWritableDatabase runs ShopSavvyUserDB.onCreate. If it throws,
            // db stays null, and later calls fail inside their catch blocks.
            db = userDb.getWritableDatabase();

            Thread.UncaughtExceptionHandler handler = new QuickpaiExceptionHandler();
            // Replaces the process-wide default handler for uncaught exceptions, not just one for
            // this provider.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            ret = true;
        }
        catch (Exception ex)
        {
            ExceptionUtils.printErrorLog(ex, ShopSavvyUserProvider.class.getName());
        }

        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cur = null;
        try
        {
            List<String> pathSegs = uri.getPathSegments();
            SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();

            if (pathSegs.size() == 1)
            {
                // selection and sortOrder are passed through unchanged; only the table name is
                // checked.
                cur = db.query(tableName(pathSegs.get(0)), projection, selection, selectionArgs, null, null, sortOrder);
            }

            if (pathSegs.size() == 2)
            {
                long id = ContentUris.parseId(uri);
                // "deals/7" selects the deal with _id 7. Any other first segment, such as
                // "lists/5", reads listscontent rows whose list_id is 5. appendWhere is combined
                // with the caller's selection by AND.
                if(pathSegs.get(0).equals("deals")){
                    sqb.setTables("deals");
                    sqb.appendWhere("_id=" + id);
                    cur=sqb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                }
                else{
                    sqb.setTables("listscontent");
                    sqb.appendWhere("list_id = " + id);
                    cur = sqb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                }

            }


        }
        catch(Exception ex){
            ExceptionUtils.printErrorLog(ex, ShopSavvyUserProvider.class.getName());
        }

        // Returns null for paths with zero or more than two segments, and when an exception
        // occurs.
        return cur;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int row = 0;
        try{
            List<String> pathSegs = uri.getPathSegments();
            String whereClause;
            if (pathSegs.size() == 1)
            {
                row = db.update(tableName(pathSegs.get(0)), values, selection, selectionArgs);
            }

            if (pathSegs.size() == 2)
            {
                long id = ContentUris.parseId(uri);
                // With an id in the path, the row is chosen by _id alone, and the caller's
                // selection and selectionArgs are ignored.
                whereClause = "_id = " + id;
                row = db.update(tableName(pathSegs.get(0)), values, whereClause, null);
            }

            // Notifies on every successful pass, including when no rows matched or the path length
            // fell outside both cases.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        catch(Exception ex){
            ExceptionUtils.printErrorLog(ex, ShopSavvyUserProvider.class.getName());
            row = 0;
        }

        return row;
    }
}
