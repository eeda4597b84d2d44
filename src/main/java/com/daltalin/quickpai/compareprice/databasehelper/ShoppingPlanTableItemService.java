/*
 * Manages the items of shopping plans in the "shoppingplanitem" table of MyDB, with each row
 * linked to its plan by shoppingplan_id. insert, update, deleteById and changeBuyStatus change a
 * row and then mirror the change in the BuyGoodsContentAdapter given to bind, so bind must be
 * called first. insert, update and deleteById also notify observers of SHOPPINGPLAY_URI.
 * insertAllItem and deleteByPlanId change only the table. Exceptions are logged and a default
 * value is returned.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.daltalin.quickpai.business.adapter.BuyGoodsContentAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.MyDB;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanItemBean;

import java.util.ArrayList;
import java.util.List;

public class ShoppingPlanTableItemService{

	private  MyDB myDB;
	private BuyGoodsContentAdapter mAdapter;
	private Context context;
	/**
	 * The URI that observers are notified on, formed by appending "shoppingplay" to
	 * UserTableService.BASE_URI.
	 */
	public static final Uri SHOPPINGPLAY_URI = Uri.withAppendedPath(UserTableService.BASE_URI, "shoppingplay");
	
	public ShoppingPlanTableItemService(Context context) 
	{
		try
		{
			myDB = new MyDB(context);
			SQLiteDatabase db=myDB.getWritableDatabase();
			myDB.onCreate(db);
			this.context = context;
		}
		catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ShoppingPlanTableItemService.class.getName());
		}
		
	}
	
	public void bind(BuyGoodsContentAdapter adapter) 
	{
		try
		{
			mAdapter = adapter;
		}
		catch(Exception exception)
		{
			ExceptionUtils.printErrorLog(exception, ShoppingPlanTableItemService.class.getName());
		}
	}
	
	/**
	 * Returns the highest _id in the table, or 0 when the table is empty or the query fails.
	 * "limit 1" is appended to the order clause, so only one row comes back.
	 */
	public int getLastID() {
		int id = 0;
		try
		{
			SQLiteDatabase db = myDB.getReadableDatabase();
			Cursor cursor = db.query("shoppingplanitem", new String[]{"_id"}, null, null, null, null, "_id DESC limit 1");
			if(cursor.moveToFirst())
			{
				id = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
			db.close();
		}
		catch(Exception exception)
		{
			ExceptionUtils.printErrorLog(exception, ShoppingPlanTableItemService.class.getName());
		}
		return id;
	}
			
	public long insert(ShoppingPlanItemBean shoppingPlanItemBean) 
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", shoppingPlanItemBean.getName());
			contentValues.put("size", shoppingPlanItemBean.getSize());
			contentValues.put("isbuy", shoppingPlanItemBean.getHasbought());
			contentValues.put("shoppingplan_id", shoppingPlanItemBean.getTid());
			rowId = db.insert("shoppingplanitem", null, contentValues);
			// The bean's id is set from the highest _id, which is the new row's id when that row
			// received the largest id. If the adapter is unset or throws, the notification and the
			// close are skipped, but rowId still holds the insert's result.
			if(rowId>0)
			{
				int _id = getLastID();
				shoppingPlanItemBean.setId(_id);
				mAdapter.getDataList().add(shoppingPlanItemBean);
				mAdapter.notifyChanged();
			}
			if (rowId > 0) 
			{
				context.getContentResolver().notifyChange(SHOPPINGPLAY_URI, null);
			}
			db.close();
		}
		catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ShoppingPlanTableItemService.class.getName());
		}
		return rowId;
	}
	
	/**
	 * 在购物计划中与之相关的购物项
	 * @param shoppingPlanItemBean
	 * @return
	 */
	public long insertAllItem(ShoppingPlanItemBean shoppingPlanItemBean) 
	{
		long rowId=0;
		try
		{
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// The stored _id is taken from the bean, so the row keeps an existing id. The adapter
			// and observers are not touched.
			contentValues.put("_id", shoppingPlanItemBean.getId());
			contentValues.put("name", shoppingPlanItemBean.getName());
			contentValues.put("size", shoppingPlanItemBean.getSize());
			contentValues.put("isbuy", shoppingPlanItemBean.getHasbought());
			contentValues.put("shoppingplan_id", shoppingPlanItemBean.getTid());
			rowId = db.insert("shoppingplanitem", null, contentValues);
			db.close();
		}
		catch(Exception exception)
		{
			ExceptionUtils.printErrorLog(exception, ShoppingPlanTableItemService.class.getName());
		}
		return rowId;
	}
	
	public int update(ShoppingPlanItemBean shoppingPlanItemBean) 
	{
		int count = 0;
		try
		{
			SQLiteDatabase db = myDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// Only name and size are written; isbuy and shoppingplan_id stay as stored.
			contentValues.put("name", shoppingPlanItemBean.getName());
			contentValues.put("size", shoppingPlanItemBean.getSize());
			String whereClause = "_id=?";
			String[] whereArgs = {String.valueOf(shoppingPlanItemBean.getId())};
			count=db.update("shoppingplanitem", contentValues, whereClause,  whereArgs);
			if(count>0)
			{
				// The adapter's copy is changed in place after the table update, so a failure here
				// still leaves the row updated.
				ShoppingPlanItemBean shoppingPlanBean1 = mAdapter.getItemById(shoppingPlanItemBean.getId());
				shoppingPlanBean1.setName(shoppingPlanItemBean.getName());
				shoppingPlanBean1.setSize(shoppingPlanItemBean.getSize());
				mAdapter.notifyChanged();
				context.getContentResolver().notifyChange(SHOPPINGPLAY_URI, null);
			}
			db.close();
		}
		catch(Exception exception)
		{
			ExceptionUtils.printErrorLog(exception, ShoppingPlanTableItemService.class.getName());
		}
		return count;
	}

	/**
	 * 根据购物计划主键id查询购物计划中与之相关的购物项
	 * @param shoppingPlanId 购物计划id
	 * @return
	 */
	public List<ShoppingPlanItemBean> query(int shoppingPlanId) 
	{
		List<ShoppingPlanItemBean> shoppingPlanItemBeans = new ArrayList<ShoppingPlanItemBean>();
		try
		{
			SQLiteDatabase db = myDB.getReadableDatabase();
			String selection = "shoppingplan_id=?";
			String[] selectionArgs = {String.valueOf(shoppingPlanId)};
			// Ordered by name ascending. The beans carry _id, name, size and isbuy;
			// shoppingplan_id is not copied into them.
			Cursor cursor = db.query("shoppingplanitem", null, selection, selectionArgs, null, null, "name ASC");
			while(cursor.moveToNext())
			{
				ShoppingPlanItemBean	shoppingPlanItemBean=new ShoppingPlanItemBean();
				shoppingPlanItemBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				shoppingPlanItemBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				shoppingPlanItemBean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				shoppingPlanItemBean.setHasbought(cursor.getInt(cursor.getColumnIndex("isbuy")));
				shoppingPlanItemBeans.add(shoppingPlanItemBean);
			}
			cursor.close();
			db.close();
		}
		catch(Exception exception)
		{
			ExceptionUtils.printErrorLog(exception, ShoppingPlanTableItemService.class.getName());
		}
		return shoppingPlanItemBeans;
	}

	/**
	 * 根据购物项id删除该购物项
	 * @param id  购物项id
	 * @return
	 */
	public int deleteById(int id) 
	{
		int rowId = 0;
		try
		{
			SQLiteDatabase db=myDB.getWritableDatabase();
			String whereClause = "_id=?";
			String[] whereArgs = {String.valueOf(id)};
			rowId=db.delete("shoppingplanitem", whereClause, whereArgs);
			if(rowId!=0){
				// The adapter entry is found by item id and removed by its list position.
				int indexId = mAdapter.getIndexId(id);
				mAdapter.getDataList().remove(indexId);
				mAdapter.notifyChanged();
				context.getContentResolver().notifyChange(SHOPPINGPLAY_URI, null);
			}
			db.close();
		}
		catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, ShoppingPlanTableItemService.class.getName());
		}
		return rowId;
	}

	public int getCount(int shoppingPlanId) {
		int count = 0;
		try
		{
			SQLiteDatabase db = myDB.getReadableDatabase();
			String selection = "shoppingplan_id=?";
			String[] selectionArgs = {String.valueOf(shoppingPlanId)};
			Cursor cursor = db.query("shoppingplanitem", null, selection, selectionArgs, null, null, null);
			// Counts every item of the plan by reading them all.
			count = cursor.getCount();
			cursor.close();
		}
		catch(Exception exception)
		{
			ExceptionUtils.printErrorLog(exception, ShoppingPlanTableItemService.class.getName());
		}
		return count;
	}

	/**
	 * 描述:根据商品项id，修改购物计划中与之关联的商品项是否已购买
	 * @param id 购物项id
	 * @return
	 */
	public int changeBuyStatus(int id) {
		// Only marks an item bought, never unbought. Returns 0 when the item is already bought and
		// 1 otherwise, including when no row has that id or an exception is caught.
		int i = 0;
		try
		{
			SQLiteDatabase db = myDB.getWritableDatabase();
			String selection = "_id=?";
			String[] selectionArgs = {String.valueOf(id)};
			Cursor cursor = db.query("shoppingplanitem", null, selection, selectionArgs, null, null, null);
			if(cursor.moveToNext())
			{
				// Only a stored 1 counts as bought; any other value is treated as not yet bought.
				boolean isCheck = cursor.getInt(cursor.getColumnIndex("isbuy")) == 1 ? true : false;
				if(isCheck)
				{
					cursor.close();
					db.close();
					return i;
				}
				ContentValues contentValue = new ContentValues();
				contentValue.put("isbuy", 1);
				int count = db.update("shoppingplanitem", contentValue, selection, selectionArgs);
				if(count>0){
					// Adapter errors are logged here. They do not undo the update or change the
					// return value of 1.
					try {
						ShoppingPlanItemBean shoppingPlanBean=mAdapter.getItemById(id);
						shoppingPlanBean.setHasbought(1);
						mAdapter.notifyChanged();
					} catch (Exception e) { 
						Log.i("xx", e.toString());
					}
				}
			}
			cursor.close();
			db.close();
		}
		catch(Exception exception)
		{
			ExceptionUtils.printErrorLog(exception, ShoppingPlanTableItemService.class.getName());
			return 1;
		}
		
		return 1;
	}

	/**
	 * 根据购物计划id删除所有与之所关联的商品
	 * @param shoppingPlanId 计划id
	 * @return
	 */
	public int deleteByPlanId(int shoppingPlanId){
		// Deletes every item of the plan without touching the adapter or notifying observers, and
		// returns the number of rows removed.
		int count=0;
		try {
			SQLiteDatabase db=myDB.getWritableDatabase();
			String  whereClause="shoppingplan_id=?";
			String[] whereArgs={String.valueOf(shoppingPlanId)};
			count=db.delete("shoppingplanitem", whereClause, whereArgs);
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ShoppingPlanTableItemService.class.getName());
		}
		return count;
	}

	/**
	 * 描述:根据计划id查询出购物计划中已购买的商品项数量
	 * @param id
	 * @return
	 */
	public int getBuyGoodsCount(int id) {
		int size = 0;
		SQLiteDatabase db = myDB.getReadableDatabase();
		try {
			// The int id is concatenated into the selection, e.g. id 5 gives "shoppingplan_id=5
			// AND isbuy=1", and the result is the number of bought items in that plan. Opening the
			// database happens outside the try, so a failure there reaches the caller.
			Cursor cursor = db.query("shoppingplanitem", null, "shoppingplan_id="+id+" AND isbuy=1", null, null, null, null);
			size = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ShoppingPlanTableItemService.class.getName());
		}
		db.close(); 
		return size;
	}

}
