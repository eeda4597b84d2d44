/*
 * Reads and writes the records of the "ticket360" table, each with a name, icon id, size and
 * creation and update times. Two list queries map the same columns but differ in order and element
 * type: queryAllItem returns oldest first as BaseBean, query360AllItem newest first as
 * Ticket360Bean. insertItem returns the id found by getLastID, or -1, while updateItem and
 * deleteItemByID return affected-row counts. Errors are logged and the method's initial value
 * returned.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.MyDB;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360Bean;

import java.util.ArrayList;
import java.util.List;

public class Ticket360TableService {
	private MyDB myDB;
	
	/**
	 * Context
	 */
	private Context context;
	
	
	public Ticket360TableService(Context context) {
		
		// Construction is not guarded, so database open errors reach the caller.
		this.myDB = new MyDB(context);
		this.myDB.onCreate(this.myDB.getWritableDatabase());
		
		this.context = context;
	}
	
	/**
	 * Oldest first by createtime; updatetime is not read into the beans, and the list is empty on
	 * no rows or on error.
	 */
	public List<BaseBean> queryAllItem() {
		
		List<BaseBean> datalist = new ArrayList<BaseBean>();
		
		try {

			SQLiteDatabase database = this.myDB.getReadableDatabase();

			Cursor cursor = database.query("ticket360", null, null, null, null, null, "createtime ASC");

			while (cursor.moveToNext()) {

				Ticket360Bean item = new Ticket360Bean();
				
				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				item.setIconid(cursor.getInt(cursor.getColumnIndex("iconid")));
				
				datalist.add(item);
			}
			cursor.close();

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, Ticket360TableService.class
					.getName());
		}

		return datalist;		
	}	
	
	
	/**
	 * Same column mapping as queryAllItem but newest first and typed as Ticket360Bean.
	 */
	public List <Ticket360Bean> query360AllItem() {
		
		List<Ticket360Bean> datalist = new ArrayList<Ticket360Bean>();
		
		try {

			SQLiteDatabase database = this.myDB.getReadableDatabase();

			Cursor cursor = database.query("ticket360", null, null, null, null, null, "createtime DESC");

			while (cursor.moveToNext()) {

				Ticket360Bean item = new Ticket360Bean();

				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				item.setIconid(cursor.getInt(cursor.getColumnIndex("iconid")));
				
				datalist.add(item);
			}
			cursor.close();

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, Ticket360TableService.class
					.getName());
		}

		return datalist;		
	}
	
	/**
     * @param Ticket
     * @return 更新的行数
     */
    public int updateItem(Ticket360Bean Ticket) {
    	 	    	
    	// Overwrites createtime as well as updatetime with the bean's values, so the bean must
    	// carry the stored creation time to keep it; returns rows changed, 0 when the id matches
    	// none.
    	int result = 0;
    	
    	try {    		
    		SQLiteDatabase database = this.myDB.getWritableDatabase();    		
    		ContentValues values = new ContentValues();
    		    		
			values.put("name", Ticket.getName());
			values.put("iconid", Ticket.getIconid());
			values.put("size", Ticket.getSize());
			values.put("createtime",  Ticket.getCreatetime());
			values.put("updatetime", Ticket.getUpdatetime());
						
			// The int id is concatenated into the selection, so no selection arguments are passed.
			result = database.update("ticket360", values, "_id=" + Ticket.getId(), null);
									
  	  	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, Ticket360TableService.class.getName());
      	}			    	  	  	  	
    	return result;
    }
	
	/**
     * @param Ticket
     * @return 新记录的ID，失败返回-1
     */
    public long insertItem(Ticket360Bean Ticket) {
    	 	    	
		long result = 0;	
		
    	try {    		    		
    		SQLiteDatabase database = this.myDB.getWritableDatabase();

    		ContentValues values = new ContentValues();
    		values.put("name", Ticket.getName());
    		values.put("iconid", Ticket.getIconid());
    		values.put("size", Ticket.getSize());
    		values.put("createtime", Ticket.getCreatetime());
    		values.put("updatetime", Ticket.getUpdatetime());
    				  		
    		result = database.insert("ticket360", null, values);

    		// Success is a positive row id from insert, replaced by the highest _id from
    		// getLastID; failure becomes -1.
    		if (result > 0) {
    			result = this.getLastID();    			
    		} else {
    			result = -1;
    		}
    		
    		if(result > 0){
    			database.close();
    		}
      	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, Ticket360TableService.class.getName());
      	}
		
    	return result;
    }
    
    /**
     * 根据Ticket360ID查找Ticket360的属性
     * 
     * @return
     *      返回Ticket360
     */
    public Ticket360Bean queryItemByID(int ticket360_id) {
    	 	
    	// The bean is created before the query, so a missing id or an error returns a blank bean
    	// rather than null; callers must check its fields.
    	Ticket360Bean aTicket = new Ticket360Bean();
    	try {     		    		
    		SQLiteDatabase database = this.myDB.getReadableDatabase();
    	  	
    	  	Cursor cursor = database.query("ticket360", null, "_id="+ticket360_id , null, null, null, null);
    	  	
            if (cursor.moveToNext()) {
	  			
            	aTicket.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            	aTicket.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
            	
            	aTicket.setName(cursor.getString(cursor.getColumnIndex("name")));
            	aTicket.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            	aTicket.setIconid(cursor.getInt(cursor.getColumnIndex("iconid")));
          	                    				              				   		               
  			}            
            cursor.close();
            
      	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, Ticket360TableService.class.getName());
      	}			    	  	  	  	
    	return aTicket;
    }
    
    /**
     * @param aID
     * @return 删除的行数
     */
    public int deleteItemByID(int aID){
    	
		// Returns how many rows with this _id were removed, 0 on no match or error.
		int result = 0;
		    	
    	try {
    		    		
    		SQLiteDatabase database = this.myDB.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
			values.put("_id", aID);
    		    				
			result = database.delete("ticket360", "_id="+aID, null);
    					
    	  	
      	} catch (Exception ex) {
      		ExceptionUtils.printErrorLog(ex, Ticket360TableService.class.getName());
      	}			    	  	  	  	
    	return result;
    }
    
    /**
     * @return 最后一条记录的ID
     */
    public int getLastID(){
    	// Highest _id via descending order limited to one row, e.g. ids 2 and 8 give 8; 0 for an
    	// empty table or on error; closes the database it opened.
    	int returnID = 0 ;
    	
		try {
			SQLiteDatabase database = this.myDB.getReadableDatabase();
			
			final Cursor c = database.query("ticket360", new String[]{"_id"}, null, null, null, null, "_id DESC limit 1");
	        
			if (c.moveToFirst()) {  
	        	returnID = c.getInt(c.getColumnIndex("_id"));
	        }  
	        c.close();
	        database.close();
	        
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, Ticket360TableService.class.getName());
		}
		
        return returnID;
    }

}
