/*
 * Reads and writes the line items of the "ticket360item" table, where each row carries a tid that
 * groups it with others. queryAllItemByCategoryID lists a group's items and
 * getTotalPriceByCategoryID sums their prices; deleteItemByTicketID clears a whole group while
 * deleteItemByID removes one row. insertItem and updateItem report success through getLastID, the
 * table's highest _id, or -1 on failure. Errors are logged and the method's initial value
 * returned; no adapter or content observer is involved.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.MyDB;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360ItemBean;

import java.util.ArrayList;
import java.util.List;

public class Ticket360ItemTableService {
	
	private MyDB myDB;
	
	/**
	 * Context
	 */
	private Context context;
	
	/**
	 * Construction is not wrapped in a try, so a failure opening the database reaches the caller.
	 */
	public Ticket360ItemTableService(Context context) {
		
		this.myDB = new MyDB(context);
		this.myDB.onCreate(this.myDB.getWritableDatabase());
		
		this.context = context;
	}
	
	
	/**
	 * Returns items with the given tid in ascending _id order as BaseBean entries, including the
	 * picture blob and product count; the list is empty when nothing matches or the query fails.
	 */
	public List<BaseBean> queryAllItemByCategoryID(int tid) {
		
		List<BaseBean> datalist = new ArrayList<BaseBean>();
		
		try {			
			SQLiteDatabase database = this.myDB.getReadableDatabase();

			// The int tid is concatenated into the selection, so no selection arguments are
			// passed.
			Cursor cursor = database.query("ticket360item", null, "tid="+tid, null,
					null, null, "_id ASC");

			while (cursor.moveToNext()) {

				Ticket360ItemBean item = new Ticket360ItemBean();

				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));

				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				
				item.setCode(cursor.getString(cursor.getColumnIndex("code")));

				item.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
								
				item.setPicData(cursor.getBlob(cursor.getColumnIndex("pic")));
				
				item.setTid(cursor.getInt(cursor.getColumnIndex("tid")));		
											

				item.setCount(cursor.getInt(cursor.getColumnIndex("productcount")));	
				
				// The column is named "creattime" in this table, unlike "createtime" in the plan
				// tables.
				item.setCreate_time(cursor.getLong(cursor.getColumnIndex("creattime")));
				
				datalist.add(item);
			}
			cursor.close();

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, Ticket360ItemTableService.class
					.getName());
		}

		return datalist;		
	}
	
	
	public double getTotalPriceByCategoryID(int pid) {
		
		double price = 0.00;
		SQLiteDatabase database = null;
		try {
			database = this.myDB.getReadableDatabase();
			// SUM over the group comes back as a single row, e.g. prices 2.5 and 3.0 under tid 4
			// give 5.5; price stays 0.00 on error.
			Cursor cursor=database.rawQuery("select sum(price) as mysum from ticket360item where tid="+pid,null); 
			if(cursor.moveToFirst()){ 
				price = cursor.getDouble(cursor.getColumnIndex("mysum"));
	        }			
			cursor.close();
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, Ticket360ItemTableService.class.getName());
		}
		
		return price;		
		
	}
	
	/**
     * @param actionid
     * @return 删除的行数
     */
    public int deleteItemByID(int actionid){
    	
		// Returns the number of rows removed, 0 when no row has this _id or on error.
		int result = 0;
		    	
    	try {
    		    		
    		SQLiteDatabase database = this.myDB.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
			values.put("_id", actionid);
    		    				
			result = database.delete("ticket360item", "_id="+actionid, null);
    					
    	  	
      	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, Ticket360ItemTableService.class.getName());
      	}			    	  	  	  	
    	return result;
    }
    
    
    /**
     * Deletes every item sharing this tid in one statement and returns how many rows were removed.
     */
    public int deleteItemByTicketID(int tid){
    	
		int result = 0;
		    	
    	try {
    		    		
    		SQLiteDatabase database = this.myDB.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
			values.put("_id", tid);
    		    				
			result = database.delete("ticket360item", "tid="+tid, null);
    					
    	  	
      	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, Ticket360ItemTableService.class.getName());
      	}			    	  	  	  	
    	return result;
    }
    
	
    /**
     * @param Ticket
     * @return 新记录的ID，失败返回-1
     */
    public long insertItem(Ticket360ItemBean Ticket) { 
		long result=0;
    	try {    		    		
    		SQLiteDatabase database = this.myDB.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put("name", Ticket.getName());
    		values.put("iconid", Ticket.getIconid());
    		values.put("code", Ticket.getCode());
    		values.put("price",Ticket.getPrice());
    		values.put("tid",Ticket.getTid());
    		values.put("creattime",Ticket.getCreate_time());
    		values.put("productcount",Ticket.getCount());
    		values.put("pic",Ticket.getPicData());
    		result = database.insert("ticket360item", null, values);    		

    		// A positive row id from insert is swapped for getLastID's highest _id; insert's -1 on
    		// failure becomes the -1 result.
    		if (result > 0) {
    			result = this.getLastID();    			
    		} else {
    			result = -1;
    		}
    		
    		if(result > 0){
    			database.close();
    		}
      	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, Ticket360ItemTableService.class.getName());
      	}	
		
    	return result;
    }
    
    /**
     * 
     * @param Ticket
     * @return 最后一条记录的ID，失败返回-1
     */
    public long updateItem(Ticket360ItemBean Ticket) { 
		// Rewrites every column, including creattime and pic, for the row whose _id matches the
		// bean's id.
		long result = 0;	
		
    	try {    		    		
    		SQLiteDatabase database = this.myDB.getWritableDatabase();

    		ContentValues values = new ContentValues();
    		
    		values.put("name", Ticket.getName());
    		values.put("iconid", Ticket.getIconid());
    		values.put("code", Ticket.getCode());
    		values.put("price",Ticket.getPrice());
    		values.put("tid",Ticket.getTid());
    		values.put("creattime",Ticket.getCreate_time());
    		values.put("productcount",Ticket.getCount());
    		values.put("pic",Ticket.getPicData());
    		
    		String[] whereValue = { String.valueOf(Ticket.getId()) };
    		
    		
    		result = database.update("ticket360item", values, "_id=?", whereValue);

    		// The affected-row count is replaced by getLastID, e.g. updating row 3 in a table
    		// whose highest _id is 9 returns 9; no match gives -1.
    		if (result > 0) {
    			result = this.getLastID();    			
    		} else {
    			result = -1;		
    		}
    		
    		if(result > 0){
    			database.close();
    		}
      	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, Ticket360ItemTableService.class.getName());
      	}
		
    	return result;
    }
    
    /**
     * @return 最后一条记录的ID
     */
    public int getLastID(){
    	// Finds the highest _id by descending order limited to one row, returning 0 on an empty
    	// table or error; it closes the database it opened.
    	int returnID = 0 ;
    	
		try {
			SQLiteDatabase database = this.myDB.getReadableDatabase();
			
			final Cursor c = database.query("ticket360item", new String[]{"_id"}, null, null, null, null, "_id DESC limit 1");
	        
			if (c.moveToFirst()) {  
	        	returnID = c.getInt(c.getColumnIndex("_id"));
	        }  
	        c.close();
	        database.close();
	        
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, Ticket360ItemTableService.class.getName());
		}
		
        return returnID;
    }
		
}
