/*
 * Persists shopping plans in the "shoppingplan" table and keeps a bound BuyGoodsAdapter's
 * in-memory list in step with each successful write. Callers construct the service, then call
 * BindAdapter before insertItem, inserAllItem, update or deleteById, since those methods use the
 * adapter. After a single insert, update or delete changes a row, observers of SHOPPINGPLAY_URI
 * are notified through the content resolver. Each method catches its own exceptions, logs them and
 * returns its starting value, so failures show up as 0, null or a partial list rather than as
 * thrown errors.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.daltalin.quickpai.business.adapter.BuyGoodsAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.MyDB;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物计划数据库服务
 */
public class ShoppingPlanTableService {

	/**
	 * 数据库URI
	 */
	public static final Uri SHOPPINGPLAY_URI = Uri.withAppendedPath(UserTableService.BASE_URI, "shoppingplay");
	
	/**
	 * Source of database connections; each method obtains its own connection from it.
	 */
	private MyDB myDB;
	
	/**
	 * Context
	 */
	private Context context;
	
	/**
	 * 购物计划主窗体
	 */
	private BuyGoodsAdapter buyGoodsAdapter;
	
	public ShoppingPlanTableService(Context context) {
		
		// Failures here are only logged, so myDB or context can stay unset; later calls then fail
		// inside their own try blocks and return their defaults.
		try {
			
			this.myDB = new MyDB(context);
			this.myDB.onCreate(this.myDB.getWritableDatabase());
			
			this.context = context;
			
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class
					.getName());
		}
	}
	
	/** 
	 * 绑定适配器(购物计划主窗口)
	 * @param adapter
	 */
	public void BindAdapter(BuyGoodsAdapter adapter){
		
		try {
			
			// Must run before the write methods below, because they dereference this adapter;
			// without it they throw inside their try, the error is logged, and the adapter and
			// observers are not updated.
			this.buyGoodsAdapter = adapter;
			
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class.getName());
		}
	}
	
	/**
	 * @return 获取最后一次插入的ID
	 */
	public int getLastID(){
		int returnID = 0 ;
		// Finds the highest _id by sorting descending and keeping one row, e.g. ids 3, 7 and 5
		// give 7; an empty table or an error gives 0. It closes the database it opened.
		try {
		SQLiteDatabase database = this.myDB.getReadableDatabase();
		
		final Cursor c = database.query("shoppingplan", new String[]{"_id"}, null, null, null, null, "_id DESC limit 1");
        if (c.moveToFirst()) {  
        	returnID = c.getInt(c.getColumnIndex("_id"));
        }  
        c.close();
        database.close();
        
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class
					.getName());
		}
        return returnID;
	}
	
	/**
	 * @param item
	 * @return 插入一条数据
	 */
	public long insertItem(ShoppingPlanBean item) {
		
		// insert yields the new row id or -1, so only a positive value is treated as success
		// before the adapter and observers are updated.
		long count = 0;
		
		try {
			int _id;
			SQLiteDatabase database = this.myDB.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", item.getName());
			values.put("size", item.getSize());
			values.put("createtime", item.getCreatetime());
			values.put("iconid", item.getIconid());
			// insert 位置
			count = database.insert("shoppingplan", null, values);
			if(count > 0){	
				// The id is read back by a fresh query for the highest _id and stored on the bean,
				// so later update or deleteById calls can match this row.
				_id = this.getLastID();
				item.setId(_id);  //设置ID
				buyGoodsAdapter.getDataList().add(item);
				buyGoodsAdapter.notifyChanged();
			}
			
			if (count > 0) {
				this.context.getContentResolver().notifyChange(
						SHOPPINGPLAY_URI, null);
			}
			
			database.close();
			
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class
					.getName());
		}
		
		return count;
	}
	
	/**
	 * @param listItem
	 * @return 插入所有数据
	 */
	public long inserAllItem(List <ShoppingPlanBean> listItem) {
		
		// Unlike insertItem, the bean's own _id is written, and neither the adapter list nor URI
		// observers are told; count ends up holding only the last insert's result, and an empty
		// list returns 0.
		long count = 0;
		
		try {
			
			SQLiteDatabase database = this.myDB.getWritableDatabase();
			for (ShoppingPlanBean item : listItem) {
				ContentValues values = new ContentValues();
				values.put("_id", item.getId());
				values.put("name", item.getName());
				values.put("size", item.getSize());
				values.put("createtime", item.getCreatetime());
				values.put("iconid", item.getIconid());
				count = database.insert("shoppingplan", null, values);
				List <ShoppingPlanItemBean> items = item.getItems();
				for (ShoppingPlanItemBean shopingPlanItemBean : items) {
					// Each plan's child items go through the adapter's item service, so the
					// adapter must be bound even though its list is not touched here.
					buyGoodsAdapter.shoppingPlanTableItemService.insertAllItem(shopingPlanItemBean);
				}
			}
			
			database.close();
			
			
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class
					.getName());
		}
		
		return count;
	}
	
	/**
	 * Writes updatetime but leaves the stored createtime alone; result is the number of rows whose
	 * _id matched, 0 when none did.
	 */
	public int update(ShoppingPlanBean item) {
		
		int result = 0;
		
		try {
			SQLiteDatabase database = this.myDB.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", item.getName());
			values.put("size", item.getSize());
			values.put("updatetime", item.getUpdatetime());
			values.put("iconid", item.getIconid());
			
			String[] whereValue = { String.valueOf(item.getId()) };

			result = database.update("shoppingplan", values, "_id=?",
					whereValue);
			
			if(result > 0){
				// The nested try keeps a failure in the adapter lookup from skipping the observer
				// notification below.
				try{
					ShoppingPlanBean actionBean= buyGoodsAdapter.getItemById(item.getId());
					actionBean.setName(item.getName());
					actionBean.setSize(item.getSize());
					actionBean.setUpdatetime(item.getUpdatetime());
					actionBean.setIconid(item.getIconid());
					buyGoodsAdapter.notifyChanged();
				}catch(Exception ex){
					ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class
							.getName());
				}
			
				this.context.getContentResolver().notifyChange(
						SHOPPINGPLAY_URI, null);
			}
			database.close();
			
		} catch (Exception ex) {
			
			ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class
					.getName());
		}
		
		return result;
	}

	/**
	 * Returns every plan ordered by name, mapping only id, createtime, name, size and iconid; the
	 * list exists before the query, so no rows gives an empty list and an error mid-read returns
	 * the rows read so far.
	 */
	public List<ShoppingPlanBean> queryAllItem() {

		List<ShoppingPlanBean> datalist = null;

		try {
			datalist = new ArrayList<ShoppingPlanBean>();

			SQLiteDatabase database = this.myDB.getReadableDatabase();

			Cursor cursor = database.query("shoppingplan", null, null, null,
					null, null, "name ASC");

			while (cursor.moveToNext()) {

				ShoppingPlanBean item = new ShoppingPlanBean();

				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setCreatetime(cursor.getLong(cursor
						.getColumnIndex("createtime")));

				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				item.setIconid(cursor.getInt(cursor.getColumnIndex("iconid")));

				datalist.add(item);
			}

			cursor.close();

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class
					.getName());
		}

		return datalist;
	}
	
	/**
     * @param id
     * @return 购物计划名称
     */
    public String queryItemNameById(int id) {
    	  	
    	// Returns null both when no plan has this id and when the query fails.
    	String itemname = null;
	    	
    	try {  		   
    		
    		SQLiteDatabase database = this.myDB.getReadableDatabase();
    	  	
    	  	String[] whereValue = { String.valueOf(id) };
    	  	Cursor cursor = database.query("shoppingplan", null, "_id=?", whereValue, null, null, null);
            
    	  	if (cursor.moveToNext()) {

    	  		itemname = cursor.getString(cursor.getColumnIndex("name"));
  				                    			             				   		               
  			}            
	        cursor.close();
	        
			database.close();
			
	  	} catch (Exception ex) {
	  		ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class.getName());
	  	}			    	  	  	  	
        
    	return itemname;
    }		
    
    /**
     * @param id
     * @return 删除的行数
     */
    public int deleteById(int id){
    	
		int result = 0;
		    	
    	try {
    		    		
    		SQLiteDatabase database = this.myDB.getWritableDatabase();
    		
    		String[] whereValue = { String.valueOf(id) };
    		result = database.delete("shoppingplan", "_id=?", whereValue);
    			    				    					
    		if (result != 0){									
				// The adapter list is trimmed by position, so getIndexId must map the id to the
				// bean's index; a failure here is logged and skips the observer notification.
				int pos = buyGoodsAdapter.getIndexId(id);
				buyGoodsAdapter.getDataList().remove(pos);
				buyGoodsAdapter.notifyChanged();
    			this.context.getContentResolver().notifyChange(SHOPPINGPLAY_URI, null);    
    		}  
    	  	
    	  	database.close();
    	  	
      	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class.getName());
      	}			    	  	  	  	
    	return result;
    }
    
	public int getCount() {
		// Counts rows by opening a cursor over the whole table; 0 on error.
		int count = 0;
		try {
			SQLiteDatabase database = this.myDB.getWritableDatabase();
			Cursor cursor = database.query("shoppingplan", null, null, null, null, null, null);
    	    //返回满足选择条件的行数 
    	    count = cursor.getCount();         
    	    cursor.close();
    	    database.close();    	     	    
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ShoppingPlanTableService.class.getName());
		}
		return count;
	}
}
