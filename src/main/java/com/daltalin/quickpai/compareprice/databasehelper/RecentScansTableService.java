/*
 * Stores a short list of recently scanned products in the "recents" table of RecentScanDB, with
 * product images kept as JPEG blobs. save replaces the whole table with the first four products of
 * the given list inside one transaction. getItems reads the rows back into PhoneIndexBean objects
 * and decodes each stored image into a Bitmap.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.RecentScanDB;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/***
 * 用于存储4条最近扫描的记录
 * 
 */
public class RecentScansTableService {
	private RecentScanDB recentScanDB;
	private Context context;
	/**
	 * A failure while opening the database is only logged, so the object is still built.
	 */
	public RecentScansTableService(Context paramContext) {
		try {
			context = paramContext;
			recentScanDB = new RecentScanDB(context);
			SQLiteDatabase db = recentScanDB.getWritableDatabase();
			recentScanDB.onCreate(db);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, RecentScansTableService.class.getName());
		}
	}

	public List<PhoneIndexBean> getItems() {
		SQLiteDatabase localSQLiteDatabase = this.recentScanDB.getWritableDatabase();
		// Column order matters: the reads below use these positions, e.g. 0 for _id, 5 for img, 7
		// for time and 8 for addr.
		String[] arrayOfString = new String[9];
		arrayOfString[0] = "_id";
		arrayOfString[1] = "code";
		arrayOfString[2] = "name";
		arrayOfString[3] = "ptype";
		arrayOfString[4] = "price";
		arrayOfString[5] = "img";
		arrayOfString[6] = "preview";
		arrayOfString[7] = "time";
		arrayOfString[8] = "addr";
		Cursor localCursor = null;
		List<PhoneIndexBean> localArrayList = new ArrayList<PhoneIndexBean>();
	
		try {
			localCursor = localSQLiteDatabase.query("recents", arrayOfString, null, null, null, null, null);
			try {
				while (localCursor.moveToNext()) {
					PhoneIndexBean indexBean = new PhoneIndexBean();
					// _id is read as text and parsed. A non-numeric value throws and is logged,
					// and the rows read so far are returned.
					indexBean.setId(Integer.valueOf(localCursor.getString(0)));
					indexBean.setAddr(localCursor.getString(8));
					indexBean.setPrice(localCursor.getString(4));
					indexBean.setName(localCursor.getString(2));
					indexBean.setTime(localCursor.getLong(7));
					// A row with no image leaves the bean's bitmap unset.
					// BitmapFactory.decodeStream gives null for bytes it cannot decode.
					if (!localCursor.isNull(5)) {
						byte[] imageBytes = localCursor.getBlob(5);
						ByteArrayInputStream imageStream = new ByteArrayInputStream(imageBytes);
						indexBean.setProBitmap(BitmapFactory.decodeStream(imageStream));
					}
					localArrayList.add(indexBean);
				}
			} finally {
				localCursor.close();
			}
			// Reached only when reading succeeds. The finally above still closes the cursor on
			// failure.
			localSQLiteDatabase.close();
		} catch (Exception localException1) {
			ExceptionUtils.printErrorLog(localException1, RecentScansTableService.class.getName());
		}
		
		return localArrayList;
	}
	
	public void save(List<PhoneIndexBean> paramList,
			Context paramActivity) {
		int i = 0;
		try {
			SQLiteDatabase db = this.recentScanDB.getWritableDatabase();
			this.context = paramActivity;
			// The delete runs inside the transaction, so it commits only together with the
			// inserts. If an insert throws, the old rows are kept.
			db.beginTransaction();
			try {
			db.delete("recents", null, null);
			ContentValues localContentValues;
			// Stops at whichever is smaller, the list size or four. A list of six saves items 0 to
			// 3, and an empty list just clears the table.
			for (int k = paramList.size(); (i < k) && (i < 4); i++) {
				PhoneIndexBean indexBean = paramList
						.get(i);
				localContentValues = new ContentValues();
				// The _id comes from the bean instead of being generated by the database.
				localContentValues.put("_id", String.valueOf(indexBean.getId()));
				localContentValues.put("addr", indexBean.getAddr());
				localContentValues.put("price", indexBean.getPrice());
				localContentValues.put("name", indexBean.getName());
				localContentValues.put("time", indexBean.getTime());
				localContentValues.put("ptype", indexBean.getPtype());
				localContentValues.put("preview", indexBean.getPreview());
				localContentValues.put("code", indexBean.getCode());
				if (indexBean.getProBitmap() != null) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					Bitmap bitmap = indexBean.getProBitmap();
					// Compressed as JPEG at quality 100; getItems decodes it back.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					localContentValues.put("img", os.toByteArray());
				}
				db.insert("recents", null, localContentValues);
			}
			// endTransaction runs in finally, so the transaction is closed even when an
			// exception is thrown.
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			db.close();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, RecentScansTableService.class.getName());
		}

	}

}
