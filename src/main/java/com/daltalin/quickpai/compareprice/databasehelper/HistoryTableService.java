/*
 * Keeps the scan history in the "history" table reached through MyDB, one row per scanned item.
 * insertItem first asks checkHistory whether a row with the same key exists, then either refreshes
 * that row through updateHistory or inserts a new one. Both lookups build their WHERE clause from
 * historySelection and historySelectionArgs, so they agree on the key. queryAllItem reads every
 * row back newest first, and deleteById and deleteByIds remove rows by _id. Every public method
 * catches and logs its own exceptions and returns a default instead of throwing.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.quickpai.business.adapter.HistoryAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.MyDB;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 扫描历史记录类
 * 
 */
public class HistoryTableService{
	private  MyDB myDB;
	private Context context;
		
	/**
	 * Static, so every instance shares it: the first construction in a process passes 1 to
	 * onUpgrade as the old version, and each later one passes 2.
	 */
	private  static int oldVerion=1; 
	private HistoryAdapter historyAdapter;  
	/**
	 * 数据库构造
	 * 
	 * @param historyActivity
	 */
	public HistoryTableService(Context historyActivity) {
		context = historyActivity;
		myDB = new MyDB(context);
		// Calls onCreate and onUpgrade directly on the open database, so whatever they do runs on
		// every construction.
		SQLiteDatabase db = myDB.getWritableDatabase();
		myDB.onCreate(db);
		myDB.onUpgrade(db, oldVerion, 2);
		oldVerion = 2;
	}

	public void BindAdapter(HistoryAdapter adapter) {
		historyAdapter = adapter;
	}

	/**
	 * 查询所有的历史记录
	 * 
	 * @return
	 */
	public  List<HistoryBean> queryAllItem(){
		SQLiteDatabase db = myDB.getReadableDatabase();
		List<HistoryBean> historys = new ArrayList<HistoryBean>();
		try {
			// Reads all columns sorted by scantime descending, so the most recently scanned or
			// refreshed item comes first. If reading fails part way, the rows already added are
			// still returned.
			Cursor cursor = db.query("history", null,
					null, null, null, null, "scantime DESC");
			while (cursor.moveToNext()) {
				HistoryBean history = new HistoryBean();
				history.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				history.setCode(cursor.getLong(cursor.getColumnIndex("code")));
				history.setClientCode(cursor.getString(cursor.getColumnIndex("clientCode")));
				history.setTime(cursor.getLong(cursor.getColumnIndex("scantime")));
				history.setCodeType(cursor.getInt(cursor.getColumnIndex("codeType")));
				history.setName(cursor.getString(cursor.getColumnIndex("name")));
				history.setBarcodeType(cursor.getString(cursor.getColumnIndex("barcodeType")));
				historys.add(history);
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex,HistoryTableService.class.getName());
		}
		
		return historys;
	}
	/**
	 * 将历史记录添加进数据库中
	 * @param historyBean
	 * @return
	 */
	public long insertItem(HistoryBean historyBean){
		// Stays 0 when an exception is caught. On the update path the value is the number of rows
		// changed, not a row id. On the insert path it is the new row id, or -1 when
		// SQLiteDatabase.insert fails.
		long rowId = 0;
		try {
			if (checkHistory(historyBean)) {
				rowId = updateHistory(historyBean);
			} else {
				SQLiteDatabase db = myDB.getWritableDatabase();
				myDB.onCreate(db);
				ContentValues contentValues = new ContentValues();
				contentValues.put("code", historyBean.getCode());
				contentValues.put("clientCode", historyBean.getClientCode());
				// The time comes from the clock, not from the bean, so the new entry sorts to the
				// top of queryAllItem.
				contentValues.put("scantime", System.currentTimeMillis());
				contentValues.put("codeType", historyBean.getCodeType());
				contentValues.put("barcodeType", historyBean.getBarcodeType());
				contentValues.put("name", historyBean.getName());
				rowId = db.insert("history", null, contentValues);
				db.close();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryTableService.class.getName());
		}
		return rowId;
	}	
	
	/**
	 * Reports whether a history row matches the bean's key. The key is clientCode, or the numeric
	 * code as text when clientCode is null or empty, in which case a stored row with an empty
	 * clientCode and the same code also matches. Any exception yields false, which makes
	 * insertItem insert a new row.
	 */
	public boolean checkHistory(HistoryBean historyBean){
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			myDB.onCreate(db);
			String itemName = historyBean.getClientCode();
			if (itemName == null || itemName.equals("")) {
				itemName = String.valueOf(historyBean.getCode());
			}

			Cursor cursor = db.query("history", null, historySelection(historyBean),
					historySelectionArgs(historyBean, itemName), null, null, null);
			// getCount gives the number of matching rows whatever the cursor position, and any
			// match counts as existing history.
			cursor.moveToFirst();
			int count = cursor.getCount();
			db.close();
			if (count > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,HistoryTableService.class.getName());
		}
		return false;
	}
	/***
	 * 描述:更新方法
	 * @param historyBean
	 * @return
	 */
	private long updateHistory(HistoryBean historyBean) {
		// Returns the count of rows updated. With an empty clientCode the OR clause can match more
		// than one row.
		long rowId = 0L;
		try {
			SQLiteDatabase db = myDB.getWritableDatabase();
			myDB.onCreate(db);
			ContentValues contentValues = new ContentValues();
			contentValues.put("code", historyBean.getCode());
			contentValues.put("clientCode", historyBean.getClientCode());
			contentValues.put("codeType", historyBean.getCodeType());
			contentValues.put("scantime", System.currentTimeMillis());
			contentValues.put("barcodeType", historyBean.getBarcodeType());
			contentValues.put("name", historyBean.getName());
			// Must derive the key exactly as checkHistory does, or the update would match no rows
			// after checkHistory reported a match. The stored clientCode value is still the raw
			// bean value, so a row written with an empty clientCode is matched by its code.
			String itemName = historyBean.getClientCode();
			if (itemName == null || itemName.equals("")) {
				itemName = String.valueOf(historyBean.getCode());
			}
			rowId = db.update("history", contentValues, historySelection(historyBean),
					historySelectionArgs(historyBean, itemName));
			db.close();
		} catch (Exception exception) {
			ExceptionUtils.printErrorLog(exception, HistoryTableService.class.getName());
		}
		return rowId;
	}	
	
	/**
	 * With a clientCode, the key is that value alone. Without one, a row matches if its clientCode
	 * equals the code as text, or if it has no clientCode and the same code. Example: clientCode
	 * null and code 6901234 give args {"6901234", "6901234"}. These match a row with clientCode
	 * "6901234" or a row with an empty clientCode and code 6901234.
	 */
	private String historySelection(HistoryBean historyBean) {
		String clientCode = historyBean.getClientCode();
		if (clientCode == null || clientCode.equals("")) {
			return "clientCode=? OR ((clientCode IS NULL OR clientCode='') AND code=?)";
		}
		return "clientCode=?";
	}

	private String[] historySelectionArgs(HistoryBean historyBean, String itemName) {
		String clientCode = historyBean.getClientCode();
		if (clientCode == null || clientCode.equals("")) {
			// itemName is then the code as text, which both placeholders take.
			return new String[] { itemName, itemName };
		}
		return new String[] { itemName };
	}

	/**
	 * 根据id删除该条记录
	 * 
	 * @param id
	 *            历史记录id
	 * @return
	 */
	public int deleteById(int id) {
		int count = 0;
		try {
			// Returns how many rows were deleted: 1 for an existing id, and 0 when none matches or
			// an exception is caught.
			String whereClause = "_id=?";
			String[] whereArgs = { String.valueOf(id) };
			SQLiteDatabase db = myDB.getWritableDatabase();
			count = db.delete("history", whereClause, whereArgs);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryTableService.class.getName());
		}
		return count;
	}
	/**
	 * 根据id，删除历史中中历史记录
	 * @param ids
	 * @return
	 */
	public int deleteByIds(int[] ids) {
		int count=0;
		try {
			// Builds the id list inline, e.g. {3, 7, 9} gives "_id IN (3,7,9)". The loop writes
			// every id but the last, each followed by a comma, and the last id is appended after
			// the loop. An empty array makes ids[-1] throw, which the outer catch logs, and 0 is
			// returned.
			int maxPostion=ids.length;
			StringBuffer buffer=new StringBuffer();
			buffer.append("_id IN ");
			buffer.append("(");
			for (int i = 0; i < maxPostion-1; i++) {
				buffer.append(ids[i]);
				buffer.append(",");
			}
			buffer.append(ids[maxPostion-1]);
			buffer.append(")");
			SQLiteDatabase db=myDB.getWritableDatabase();
			try {
				// A failure of the delete itself is caught here without logging, leaving count at
				// 0.
				count=db.delete("history", buffer.toString(), null);
			} catch (Exception e) {
				 e.toString();
			}
		
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryTableService.class.getName());
		}
		
		return count;
	}
}
