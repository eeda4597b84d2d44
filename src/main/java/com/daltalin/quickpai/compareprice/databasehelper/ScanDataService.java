/*
 * Caches a list of products in the "recentinfo" table of ProductDB. insert clears the table and
 * writes every product in the list, storing images as PNG blobs. queryRecentScanData reads the
 * rows back and decodes the images, and deleteScanData clears the table.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.ProductDB;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScanDataService {
	private ProductDB productDB;
	private int jian = 4;
	private int setTime = 0; 


	// 构造函数
	public ScanDataService(Context context) {
		// No exception is caught here, so a failure to open the database reaches the caller.
		productDB = new ProductDB(context);
		SQLiteDatabase db = productDB.getWritableDatabase();
		productDB.onCreate(db);
	}

	public void insert(List<PhoneIndexBean> phoneindexlist) {
		try {
			SQLiteDatabase db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			
					// The delete and the inserts are not in a transaction. An exception part way
					// through leaves the old rows gone and only the products inserted so far.
					db.delete("recentinfo", null, null);
			
		
			for (PhoneIndexBean product : phoneindexlist) {
				ContentValues cv = new ContentValues();
				cv.put("code", product.getCode());
				cv.put("name", product.getName());
				cv.put("ptype", product.getPtype());
				cv.put("price", product.getPrice());
				cv.put("location", product.getAddr());
				cv.put("imagepath", product.getPreview());
				Bitmap bmap = product.getProBitmap();
				if (bmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					cv.put("productImage", baos.toByteArray());
				}
				// The product's own id goes in productid, and queryRecentScanData reads it back
				// from there.
				cv.put("productid", product.getId());
				db.insert("recentinfo", null, cv);
			}
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ScanDataService.class.getName());
		}
	}

	// 查询数据返回集合
	public List<PhoneIndexBean> queryRecentScanData() {
		// 获取数据库对象
		SQLiteDatabase db = productDB.getWritableDatabase();
		Cursor cursor = null;
		// This query sits outside the try block, so its exceptions propagate.
		cursor = db.query("recentinfo", null, null, null, null, null, null);
		List<PhoneIndexBean> phoneIndexBeans = new ArrayList<PhoneIndexBean>();
		try {
			cursor.moveToFirst();
			int size = cursor.getCount();
			// Walks by position, not by the result of moveToNext. With three rows it reads
			// positions 0, 1 and 2 and ends when moveToNext reaches 3. On an empty table
			// moveToFirst leaves the position at 0, equal to the count, so nothing is read.
			while (cursor.getPosition() != size) {
				PhoneIndexBean product = new PhoneIndexBean();
				product.setId(cursor.getInt(cursor.getColumnIndex("productid")));
				product.setCode(cursor.getString(cursor.getColumnIndex("code")));
				product.setName(cursor.getString(cursor.getColumnIndex("name")));
				product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				product.setAddr(cursor.getString(cursor.getColumnIndex("location")));
				product.setPreview(cursor.getString(cursor.getColumnIndex("imagepath")));
				byte[] by = null;
				by = cursor.getBlob(cursor.getColumnIndex("productImage"));
				// A null or empty blob leaves both the raw bytes and the bitmap unset.
				if (by != null && by.length > 0) {
					product.setProductImage(by);
					ByteArrayInputStream bais = new ByteArrayInputStream(by);
					Bitmap bitmap = BitmapFactory.decodeStream(bais);
					product.setProBitmap(bitmap);
				}
				by = null;
				phoneIndexBeans.add(product);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ScanDataService.class.getName());
		}
		return phoneIndexBeans;
	}
	
	public void deleteScanData(){
		// Has no exception handling, so failures reach the caller.
		SQLiteDatabase db = productDB.getWritableDatabase();
		db.delete("recentinfo", null, null);
		db.close();
	}

}
