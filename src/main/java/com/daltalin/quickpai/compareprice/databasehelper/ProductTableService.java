/*
 * Keeps a local SQLite cache of scanned-product data and reads it back: product rows, online shop
 * prices, brand store averages, offline shop details, comments, user-shared prices and shop logos.
 * Most public methods get the writable database from the single ProductDB helper, run their query
 * or write, and close it. Many of them call the helper's onCreate on that database before touching
 * any table. Read methods copy cursor rows into beans and report no match as null or an empty
 * list, depending on the method. Every insert or upsert into productinfo is followed by
 * deleteProductAfterInsert, which trims that table to ten rows.
 */
package com.daltalin.quickpai.compareprice.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.database.ProductDB;
import com.daltalin.quickpai.compareprice.share.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.OffLineShopListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.OnLineShopBean;
import com.daltalin.quickpai.compareprice.share.dataobject.OnLineShopListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopExtendBean;
import com.daltalin.quickpai.compareprice.share.dataobject.StoreAvgPrice;
import com.daltalin.quickpai.compareprice.share.dataobject.UserShareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 扫描功能数据库操作类
 */
public class ProductTableService {

	/**
	 * Helper shared by every method; each call opens its own database from it, and only
	 * insertBrandInfo takes a database from the caller instead.
	 */
	private ProductDB productDB;
	private Context context;

	/**
	 * Base content URI; USER_URI is built from it by appending the path segment "user".
	 */
	public final static Uri BASE_URI = Uri.parse("content://com.daltalin.quickpai");
	public final static Uri USER_URI = Uri.withAppendedPath(BASE_URI, "user");

	/**
	 * Only builds the helper; no database is opened until a method runs.
	 */
	public ProductTableService(Context context) {
		productDB = new ProductDB(context);
		this.context = context;
	}
	
	/********************************************************************
	 * function: 根据商品ID查找相应的商品
	 *
	 * @param
	 *            id
	 * @return
	 */
	public ProductBean queryProductInfoByID(int id) {
		// Returns null when no productinfo row has this productid, and also when any step throws
		// (the error is logged); otherwise returns a bean built from the first matching row.
		ProductBean proBean = null;
		try {
			SQLiteDatabase db;

			db = productDB.getWritableDatabase();
			// Runs the helper's onCreate on the open database before querying, as the other read
			// methods here do.
			productDB.onCreate(db);
			Cursor cursor = db.query("productinfo", null, "productid=?",
					new String[] { String.valueOf(id) },
					null, null, null);

			// The bean is created before the row count is known, so the else branch below has to
			// reset it to null when nothing matched.
			proBean = new ProductBean();
			// Positions the cursor on the first match; if several rows share the id, only that
			// first row is copied and the rest are ignored.
			cursor.moveToFirst();
			int number = cursor.getCount();
			if (number > 0) {
				proBean.setId(cursor.getInt(cursor
						.getColumnIndex("productid")));
				proBean.setProductImage(cursor.getBlob(cursor
						.getColumnIndex("pic")));
				proBean.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				proBean.setProductName(cursor.getString(cursor
						.getColumnIndex("productname")));
				proBean.setPrice(cursor.getDouble(cursor
						.getColumnIndex("price")));
				proBean.setOnlineprice(cursor.getDouble(cursor
						.getColumnIndex("onlineprice")));
				proBean.setStar(cursor.getDouble(cursor
						.getColumnIndex("star")));
				proBean.setWantbuy(cursor.getInt(cursor
						.getColumnIndex("wantbuy")));
				proBean.setBuyover(cursor.getInt(cursor
						.getColumnIndex("buyover")));
				proBean.setFavcount(cursor.getInt(cursor
						.getColumnIndex("favcount")));
				proBean.setCommcount(cursor.getInt(cursor
						.getColumnIndex("commcount")));
				proBean.setOnshopcount(cursor.getInt(cursor
						.getColumnIndex("onshopcount")));
				proBean.setOffshopcount(cursor.getInt(cursor
						.getColumnIndex("offshopcount")));
			} else
				proBean = null;

			cursor.close();
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			proBean = null;
		}
		return proBean;
	}

	/********************************************************************
	 * function: 根据条形码查找相应的商品
	 * @param
	 *            code
	 * @return
	 */
	public ProductBean queryProductInfoByCode(String code) {
		// Same lookup and copy as queryProductInfoByID, but it matches the code column.
		// String.valueOf on a null String gives the text "null", so a null code is queried as that
		// literal rather than failing.
		ProductBean proBean = null;
		try {
			SQLiteDatabase db;

			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			 Cursor cursor = db.query("productinfo", null, 
					"code=?",
					new String[] { String.valueOf(code) }, null, null, null);
			cursor.moveToFirst();
			int number = cursor.getCount();
			if (number > 0) {
				proBean = new ProductBean();
				proBean.setId(cursor.getInt(
						cursor.getColumnIndex("productid")));
				proBean.setProductImage(cursor.getBlob(cursor
						.getColumnIndex("pic")));
				proBean.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				proBean.setProductName(cursor.getString(cursor
						.getColumnIndex("productname")));
				proBean.setPrice(cursor.getDouble(cursor
						.getColumnIndex("price")));
				proBean.setOnlineprice(cursor.getDouble(cursor
						.getColumnIndex("onlineprice")));
				proBean.setStar(cursor.getDouble(cursor
						.getColumnIndex("star")));
				proBean.setWantbuy(cursor.getInt(cursor
						.getColumnIndex("wantbuy")));
				proBean.setBuyover(cursor.getInt(cursor
						.getColumnIndex("buyover")));
				proBean.setFavcount(cursor.getInt(cursor
						.getColumnIndex("favcount")));
				proBean.setCommcount(cursor.getInt(cursor
						.getColumnIndex("commcount")));
				proBean.setOnshopcount(cursor.getInt(cursor
						.getColumnIndex("onshopcount")));
				proBean.setOffshopcount(cursor.getInt(cursor
						.getColumnIndex("offshopcount")));
				// Only the first row is copied, so this step does not change the result.
				cursor.moveToNext();
			} else
				proBean = null;

			cursor.close();
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			proBean = null;
		}
		return proBean;
	}

	/********************************************************************
	 * function: 根据商品ID查找相应的商品的在线信息
	 *
	 * @param
	 *            id
	 * @return
	 */
	public List<ShopBean> queryShopInfoByProductID(int id) {
		// Builds one ShopBean per shopinfo row for the product. It returns an empty list when
		// there are no rows and null when an exception is logged, so callers must handle both
		// cases.
		try {
			List<ShopBean> shopList = new ArrayList<ShopBean>();
			SQLiteDatabase db;
			ShopBean shopBean;
			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			 Cursor cursor = db.query("shopinfo", null, 
					"productid=?", 
					new String[] { String.valueOf(id) },
					null, null, null);
			cursor.moveToFirst();
			int number = cursor.getCount();
			// After moveToFirst the position is 0, and each moveToNext adds one; moving past the
			// last row sets the position equal to the count, which ends the loop. With 3 rows it
			// reads positions 0, 1 and 2 and stops at 3. With 0 rows the position already equals
			// the count, so nothing is read.
			while (cursor.getPosition() != number) {
				shopBean = new ShopBean();
				// The bean id comes from the brandid column, not from productid.
				shopBean.setId(cursor.getInt(cursor
						.getColumnIndex("brandid")));
				shopBean.setShopImage(cursor.getBlob(cursor
						.getColumnIndex("logo")));
				shopBean.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				shopBean.setPrice(cursor.getDouble(cursor
						.getColumnIndex("price")));
				shopBean.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				shopBean.setShopType(cursor.getInt(cursor
						.getColumnIndex("shopType")));
				shopList.add(shopBean);
				cursor.moveToNext();
			}

			cursor.close();
			db.close();
			return shopList;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			return null;
		}
	}

	/********************************************************************
	 * function: 根据商品ID查找相应的商品的品牌实体店信息
	 *
	 * @param
	 *            id
	 * @return
	 */
	public List<StoreAvgPrice> queryBrandStoreInfoByProductID(int id) {
		// Same row loop as queryShopInfoByProductID, over brandinfo. The stored price column is
		// read back as the average price, and the list is empty on no rows or null on error.
		try {
			List<StoreAvgPrice> brandList = new ArrayList<StoreAvgPrice>();
			SQLiteDatabase db;
			StoreAvgPrice storeBean;
			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			 Cursor cursor = db.query("brandinfo", null, 
					"productid=?", 
					new String[] { String.valueOf(id) }, null, null, null);
			cursor.moveToFirst();
			int number = cursor.getCount();
			while (cursor.getPosition() != number) {
				storeBean = new StoreAvgPrice();
				storeBean.setId(cursor.getInt(cursor
						.getColumnIndex("brandid")));
				storeBean.setBrandImage(cursor.getBlob(cursor
						.getColumnIndex("logo")));
				storeBean.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				storeBean.setAvgprice(cursor.getDouble(cursor
						.getColumnIndex("price")));
				brandList.add(storeBean);
				cursor.moveToNext();
			}

			cursor.close();
			db.close();
			return brandList;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			return null;
		}
	}

	/********************************************************************
	 * function: 根据商品ID查找相应的商品的商品评论
	 *
	 * @param
	 *            id
	 * @return
	 */
	public List<CommentBean> queryCommentInfoByProductID(int id) {
		// Returns every comment row for the product, in the order the query yields them; the list
		// is empty when there are none and null when an exception is logged.
		try {
			List<CommentBean> commentList = new ArrayList<CommentBean>();
			SQLiteDatabase db;
			CommentBean commentBean;
			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			 Cursor cursor = db.query("comment", null, 
					"productid=?", 
					new String[] { String.valueOf(id) }, null, null, null);
			cursor.moveToFirst();
			int number = cursor.getCount();
			while (cursor.getPosition() != number) {
				commentBean = new CommentBean();
				commentBean.setUid(cursor.getInt(cursor
						.getColumnIndex("uid")));
				commentBean.setUpic(cursor.getString(cursor
						.getColumnIndex("upic")));
				commentBean.setUname(cursor.getString(cursor
						.getColumnIndex("uname")));
				commentBean.setStar(cursor.getInt(cursor
						.getColumnIndex("star")));
				// The time column is read as a long, matching what insertComment stores from
				// getTime.
				commentBean.setTime(cursor.getLong(cursor
						.getColumnIndex("time")));
				commentBean.setComment(cursor.getString(cursor
						.getColumnIndex("comment")));
				commentBean.setIp(cursor.getString(cursor
						.getColumnIndex("ip")));
				commentList.add(commentBean);
				cursor.moveToNext();
			}

			cursor.close();
			db.close();
			return commentList;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			return null;
		}
	}

	/********************************************************************
	 * function: 根据商品ID查找相应的商品的共享价格信息
	 *
	 * @param
	 *            id
	 * @return
	 */
	public List<UserShareBean> querySharePriceInfoByProductID(int id) {
		// Returns every shared-price row for the product; the list is empty when there are none
		// and null on error.
		try {
			List<UserShareBean> usbList = new ArrayList<UserShareBean>();
			SQLiteDatabase db;
			UserShareBean usBean;
			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			 Cursor cursor = db.query("shareprice", null, 
					"productid=?", 
					new String[] { String.valueOf(id) }, null, null, null);
			cursor.moveToFirst();
			int number = cursor.getCount();
			while (cursor.getPosition() != number) {
				usBean = new UserShareBean();
				// The product id is read back into goodsid.
				usBean.setGoodsid(cursor.getInt(cursor
						.getColumnIndex("productid")));
				usBean.setPrice(cursor.getDouble(cursor
						.getColumnIndex("price")));
				usBean.setGname(cursor.getString(cursor
						.getColumnIndex("name")));
				usBean.setUname(cursor.getString(cursor
						.getColumnIndex("username")));
				usBean.setMarket(cursor.getString(cursor
						.getColumnIndex("market")));
				usBean.setUserid(cursor.getInt(cursor
						.getColumnIndex("userid")));
				usBean.setUlogo(cursor.getString(cursor
						.getColumnIndex("userimage")));
				
				usBean.setLongitude(cursor.getDouble(cursor
						.getColumnIndex("longitude")));
				usBean.setLatitude(cursor.getDouble(cursor
						.getColumnIndex("latitude")));
				
				usBean.setEdittime(cursor.getLong(cursor
						.getColumnIndex("edittime")));
				usbList.add(usBean);
				cursor.moveToNext();
			}

			cursor.close();
			db.close();
			return usbList;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			return null;
		}
	}

	/**********************************************************************
	 * function: 根据商品productID查找指定商品的线下实体信息
	 * 
	 * @param productID
	 * @return         
	 */
	public List<ShopExtendBean> queryShopExtendByProductIDBrandID(int productID) {
		// Despite the method name, the query filters by productid only; no brand condition is
		// applied.
		try {
			List<ShopExtendBean> shopExtendList = new ArrayList<ShopExtendBean>();
			SQLiteDatabase db;
			ShopExtendBean shopExtendBean;
			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			
			 Cursor cursor = db.query("shopextendinfo", null, 
					 "productid=?", 
					 new String[] { String.valueOf(productID) }, null, null, null);
			
			cursor.moveToFirst();
			int number = cursor.getCount();
			while (cursor.getPosition() != number) {
				shopExtendBean = new ShopExtendBean();
				shopExtendBean.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				shopExtendBean.setPrice(cursor.getDouble(cursor
						.getColumnIndex("price")));
				shopExtendBean.setAddr(cursor.getString(cursor
						.getColumnIndex("addr")));
				shopExtendBean.setLat(cursor.getDouble(cursor
						.getColumnIndex("lat")));
				shopExtendBean.setLon(cursor.getDouble(cursor
						.getColumnIndex("lon")));
				shopExtendBean.setMobile(cursor.getString(cursor
						.getColumnIndex("mobile")));
				shopExtendBean.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				shopExtendList.add(shopExtendBean);
				cursor.moveToNext();
			}

			cursor.close();
			db.close();
			return shopExtendList;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			return null;
		}
	}
	
	/********************************************************************
	 * function: 插入商品信息
	 *  
	 * @param productBean
	 * @return
	 */
	public long insert(ProductBean productBean) {

		// Returns what insertProductInfo returns, and 0 if opening the database or the insert
		// throws; callers cannot tell a caught failure from a row id of 0.
		long row = 0;
		try {
			SQLiteDatabase db;
			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			// insertProductInfo also trims productinfo to ten rows after the insert.
			row = insertProductInfo(productBean, db);
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			row = 0;
		}
		return row;
	}

	
	/********************************************************************
	 * function: 插入线下实体店信息
	 * @param storeAvgPrice
	 * @param productID
	 */
	public void insertShopExtendInfo(StoreAvgPrice storeAvgPrice, int productID){
		// One ContentValues object is reused for every shop. Each pass puts the same ten keys
		// again, so no values carry over from the previous row. There is no try/catch here, so any
		// exception reaches the caller.
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = productDB.getWritableDatabase();
		List<ShopBean> shopList = storeAvgPrice.getOfflineshop();
		ShopExtendBean shopExtend;
		
		// A shop without extend info is skipped, so the number of rows written can be smaller than
		// the shop list.
		for(ShopBean shop: shopList){
			shopExtend = shop.getM_extendinfo();
			if(shopExtend == null){
				continue;
			}
			
			// brandid is taken from the shop itself, while the other columns come from its extend
			// info, apart from url, which is also read from the shop.
			cv.put("brandid", shop.getId());
			cv.put("name", shopExtend.getName());
			cv.put("price", shopExtend.getPrice());
			cv.put("addr", shopExtend.getAddr());
			cv.put("lat", shopExtend.getLat());
			cv.put("lon", shopExtend.getLon());
			cv.put("mobile", shopExtend.getMobile());
			cv.put("phone", shopExtend.getPhone());
			cv.put("url", shop.getUrl());
			cv.put("productid", productID);
			
			db.insert("shopextendinfo", null, cv);
		}
		
		db.close();
	}
	
	/********************************************************************
	 * fuction	: 插入商品评论,每次只插入一条评论
	 *
	 * @param comment
	 * @param productID
	 */
	public void insertComment(CommentBean comment, int productID){
		// Writes exactly one comment row per call. Failures are logged and not rethrown, so the
		// caller gets no signal that nothing was stored.
		try{
			ContentValues cv = new ContentValues();
			SQLiteDatabase db = productDB.getWritableDatabase();
			
			cv.put("productid", productID);
			cv.put("uname", comment.getUname());
			cv.put("upic", comment.getUpic());
			cv.put("star", comment.getStar());
			cv.put("time", comment.getTime());
			cv.put("comment", comment.getComment());
			cv.put("uid", comment.getUid());
			cv.put("ip", comment.getIp());
			//插入评论
			db.insert("comment", null, cv);
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}
	}
	
	/**
	 * Removes every comment row for the product. Exceptions are not caught here.
	 */
	public void deleteCommentBaseOnProductID(int productID){
		SQLiteDatabase db = productDB.getWritableDatabase();
		db.delete("comment", "productid=?", 
				new String[]{String.valueOf(productID)});
		db.close();
	}
	
	/**
	 * Removes every shared-price row for the product. Exceptions are not caught here.
	 */
	public void deleteSharePriceBaseOnProductID(int productID){
		SQLiteDatabase db = productDB.getWritableDatabase();
		db.delete("shareprice", "productid=?", 
				new String[]{String.valueOf(productID)});
		db.close();
	}
	
	/********************************************************************
	 * fuction: 插入共享价格信息
	 *
	 * @param userShareBean
	 * @param productID
	 */
	public void insertSharePrice(UserShareBean userShareBean, int productID){
		// Writes one shared-price row per call, with the same log-and-continue handling of
		// failures as insertComment.
		try{
			ContentValues cv = new ContentValues();
			SQLiteDatabase db = productDB.getWritableDatabase();
			
			cv.put("productid", productID);
			cv.put("name", userShareBean.getGname());
			cv.put("market", userShareBean.getMarket());
			cv.put("price", userShareBean.getPrice());
			cv.put("userid", userShareBean.getUserid());
			cv.put("username", userShareBean.getUname());
			cv.put("userimage", userShareBean.getUlogo());
			cv.put("longitude", userShareBean.getLongitude());
			cv.put("latitude", userShareBean.getLatitude());
			cv.put("edittime", userShareBean.getEdittime());
			
			//插入共享价格
			db.insert("shareprice", null, cv);
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}
	}
	
	/********************************************************************
	 * function: 插入商品在线购买信息
	 * 
	 * @param onlineShopListBean
	 * @param productID
	 */
	public void insertShopInfo(OnLineShopListBean onlineShopListBean, int productID){
		new ContentValues();
		SQLiteDatabase db = productDB.getWritableDatabase();
		List<OnLineShopBean> shopList = onlineShopListBean.getOnlineshop();

		for (OnLineShopBean onlineShopBean : shopList) {		
			onlineShopBean.getShopBeanList();
		}
		db.close();
	}
	
	
	/**********************************************************************
	 * function: 插入单条商品信息
	 * 
	 * @param productBean
	 * @param db
	 * @return
	 */
	private long insertProductInfo(ProductBean productBean, SQLiteDatabase db){
		// Maps every bean field to a productinfo column, including productid. It returns the id
		// from db.insert, which is -1 when the insert is refused, or 0 when an exception is
		// caught.
		try {
			ContentValues cv = new ContentValues();
			
			byte[] productImage = productBean.getProductImage();
			// A null image is stored as a zero-length blob, so the pic column holds an empty array
			// rather than SQL NULL.
			if(productImage == null)
				cv.put("pic", new byte[0]);
			else
				cv.put("pic", productImage);
			
			cv.put("code", productBean.getCode());
			cv.put("productname", productBean.getProductName());
			cv.put("price", productBean.getPrice());
			cv.put("onlineprice", productBean.getOnlineprice());
			cv.put("offlineprice", productBean.getOfflineprice());
			cv.put("star", productBean.getStar());
			cv.put("wantbuy", productBean.getWantbuy());
			cv.put("buyover", productBean.getBuyover());
			cv.put("favcount", productBean.getFavcount());
			cv.put("commcount", productBean.getCommcount());
			cv.put("onshopcount", productBean.getOnshopcount());
			cv.put("offshopcount", productBean.getOffshopcount());
			cv.put("productid", productBean.getId());
	
			// The trim runs right after the insert and can delete rows, possibly including the one
			// just added if it falls among the first rows the query returns.
			long row = db.insert("productinfo", null, cv);
			deleteProductAfterInsert(db);
			db.close();
			return row;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}
		return 0;
	}

	/*******************************************************
	 * function: 插入或更新产品表中商品的在线价格和在线店铺数
	 * 
	 * @param onlineBean
	 * @return
	 */
	public long insertProductInfoForOnline(OnLineShopListBean onlineBean){
		// Writes only the online price, the online shop count and productid. If the product row
		// exists, it updates those columns and returns the number of rows changed; otherwise it
		// inserts a sparse row holding just these three values and returns its row id. The result
		// is 0 if an exception is caught.
		long row = 0;
		try{
			ContentValues cv = new ContentValues();		
			SQLiteDatabase db = productDB.getWritableDatabase();
			int productID;
			
			productID = onlineBean.getId();
			cv.put("onlineprice", onlineBean.getOnlineprice());
			cv.put("onshopcount", onlineBean.getOnshopcount());		
			cv.put("productid", productID);
			
			// checkHaveProduct opens its own database from the same helper, so this check runs
			// against a separate handle.
			if(checkHaveProduct(productID)){
				row = db.update("productinfo", cv, 
						"productid=?", 
						new String[]{String.valueOf(productID)});
			} else {
				row = db.insert("productinfo", null, cv);
			}
			
			// Every path through this method, update or insert, is followed by the ten-row trim.
			deleteProductAfterInsert(db);
			db.close();
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			row = 0;
		}
		return row;
	}
	
	/*******************************************************
	 * function: 插入或更新产品表中商品的线下价格和线下店铺数
	 * 
	 * @param offlineBean
	 * @return
	 */
	public long insertProductInfoForOffline(OffLineShopListBean offlineBean){
		// Mirror of insertProductInfoForOnline for the offline price and offline shop count, with
		// the same update-or-insert choice and the same return values.
		long row = 0;
		try{
			ContentValues cv = new ContentValues();		
			SQLiteDatabase db = productDB.getWritableDatabase();
			int productID;
			
			productID = offlineBean.getId();
			cv.put("offlineprice", offlineBean.getOfflineprice());
			cv.put("offshopcount", offlineBean.getOffshopcount());		
			cv.put("productid", productID);
			
			if(checkHaveProduct(productID)){
				row = db.update("productinfo", cv, 
						"productid=?", 
						new String[]{String.valueOf(productID)});
			} else {
				row = db.insert("productinfo", null, cv);
			}
			
			deleteProductAfterInsert(db);
			db.close();
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			row = 0;
		}
		return row;
	}
	
	/**********************************************************************
	 * function: 插入成功后删除不在频繁使用的的数据
	 * 	
	 * @param db
	 */
	private void deleteProductAfterInsert(SQLiteDatabase db){
		// Reads all productinfo rows in the order the query returns them and deletes the first
		// count minus ten. With 13 rows, the _id values of the first 3 rows are gathered and those
		// rows are deleted, leaving 10. With 10 or fewer rows nothing is removed. It does not
		// close the database; the callers do.
		Cursor cursor = db.query("productinfo", null, null, null,
				null, null, null);
		cursor.moveToFirst();
		List<Integer> proIdList = new ArrayList<Integer>();
		int count = cursor.getCount();
		//数据库条数不超过10条就不做删除操作
		if(count > 10){
			// Collects exactly count minus ten ids, starting from the first row.
			for(int i = 0; i< count-10; i++){
				proIdList.add(cursor.getInt(cursor.getColumnIndex("_id")));
				cursor.moveToNext();
			}
		}
		// All ids are gathered and the cursor is closed before any delete runs.
		cursor.close();
		for(int proId: proIdList){
			db.delete("productinfo", "_id=?", new String[] { String.valueOf(proId) });
		}
	}
	
	
	/********************************************************************
	 * function: 更新货商品信息
	 *
	 * @param productBean
	 */
	public void update(ProductBean productBean) {
		// Rewrites the productinfo row for the bean's id and then its comment rows, using one
		// database handle. Exceptions from either step are logged.
		try {
			SQLiteDatabase db;

			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			updateProductInfo(productBean, db);
			updateComment(productBean, db);
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}
	}

	/*****************************************************
	 * function: 更新商品评论
	 * 
	 * @param productBean
	 * @param db
	 */
	private void updateComment(ProductBean productBean, SQLiteDatabase db) {
		// Updates the comment table from the bean's comment list, keyed by the bean's product id.
		// The ip column is not part of these values.
		try {

			List<CommentBean> commList = productBean.getCommentlist();
			for (CommentBean comment : commList) {
				ContentValues cv = new ContentValues();
				cv.put("productid", productBean.getId());
				cv.put("uname", comment.getUname());
				cv.put("upic", comment.getUpic());
				cv.put("star", comment.getStar());
				cv.put("time", comment.getTime());
				cv.put("comment", comment.getComment());
				cv.put("uid", comment.getUid());
				db.update("comment", cv, "productid=?",
						new String[]{String.valueOf(productBean.getId())});
			}
			db.close();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}

	}
	
	
	/********************************************************************
	 * function :更新商品品牌实体店信息
	 * 
	 * @param productBean
	 * @param db
	 */
	private void updateBrandInfo(ProductBean productBean, SQLiteDatabase db){
		try {
			List<StoreAvgPrice> brandList = productBean.getBrandStore();
			for (StoreAvgPrice store : brandList) {
				ContentValues cv = new ContentValues();
				cv.put("productid", productBean.getId());
				cv.put("logo", store.getLogo());
				cv.put("name", store.getName());
				cv.put("price", store.getAvgprice());
				db.update("brandinfo", cv, "productid=?",
						new String[] { String.valueOf(productBean.getId()) });
			}
			db.close();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}

	}
	

	/********************************************************************
	 * function:更新商品信息表
	 * 
	 * @param productBean
	 * @param db
	 */
	private void updateProductInfo(ProductBean productBean, SQLiteDatabase db){
		// Uses the same column mapping as insertProductInfo, except that productid is not written:
		// here it is the key in the where clause. Exceptions are logged, not rethrown.
		try {
			ContentValues cv = new ContentValues();
			
			// A null image is stored as a zero-length blob, the same as on insert.
			byte[] productImage = productBean.getProductImage();
			if(productImage == null)
				cv.put("pic", new byte[0]);
			else
				cv.put("pic", productImage);
			
			cv.put("code", productBean.getCode());
			cv.put("productname",
					productBean.getProductName());
			cv.put("price", productBean.getPrice());
			cv.put("onlineprice",
					productBean.getOnlineprice());
			cv.put("offlineprice",
					productBean.getOfflineprice());
			cv.put("star", productBean.getStar());
			cv.put("wantbuy", productBean.getWantbuy());
			cv.put("buyover", productBean.getBuyover());
			cv.put("favcount", productBean.getFavcount());
			cv.put("commcount", productBean.getCommcount());
			cv.put("onshopcount", productBean.getOnshopcount());
			cv.put("offshopcount", productBean.getOffshopcount());
			
			db.update("productinfo", cv, "productid=?",
					new String[] { String.valueOf(productBean.getId()) });

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}

	}
	
	/********************************************************************
	 * function: 更新商品图片,保证数据库中只有一张商品图片
	 * 
	 * @param productBean
	 */
	public void updateProductImage(ProductBean productBean){
		// Changes only the pic column. A null image is stored as an empty blob.
		try{
			SQLiteDatabase db;
			ContentValues cv = new ContentValues();
			db = productDB.getWritableDatabase();
			
			byte[] productImage = productBean.getProductImage();
			if(productImage == null)
				cv.put("pic", new byte[0]);
			else
				cv.put("pic", productImage);
			
			// Chooses the key: a null or empty code updates by productid, and any other code
			// updates every row with that code. For example, code "" with id 42 updates the row
			// whose productid is 42.
			String code = productBean.getCode();
			if(code == null || code.equals("")){
				db.update("productinfo", cv, 
						"productid=?", 
						new String[]{String.valueOf(productBean.getId())});
			} else {
				db.update("productinfo", cv, 
						"code=?", 
						new String[]{String.valueOf(code)});
			}
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}
	}

	/*******************************************************
	 * function：插入品牌实体店平均价格
	 * 
	 * @param productBean
	 * @param db
	 */
	public void insertBrandInfo(ProductBean productBean, SQLiteDatabase db){
		// Replaces the brand rows for the product: it first deletes them all, then inserts one row
		// per store. It works on the database passed in by the caller rather than opening one.
		try {
			// One ContentValues object is reused; all four keys are put again for each store, so
			// each row gets fresh values.
			ContentValues cv = new ContentValues();
			db.delete("brandinfo", "productid=?",
					new String[] { String.valueOf(productBean.getId()) });
			List<StoreAvgPrice> brandList = productBean.getBrandStore();
			for (StoreAvgPrice store : brandList) {
				cv.put("productid", productBean.getId());
				cv.put("logo", store.getLogo());
				cv.put("name", store.getName());
				cv.put("price", store.getAvgprice());
				db.insert("brandinfo", null, cv);
			}
			db.close();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}

	}
	
	/*******************************************************
	 * function: 插入对应店铺的url图标信息
	 * @param shopName
	 * @param imageByte
	 */
	public void insertShopImage(String shopName, byte[] imageByte){
		// Adds a new logo row on every call without checking for an existing name, so the same
		// shop name can end up stored more than once.
		try {
			ContentValues cv = new ContentValues();
			SQLiteDatabase db;

			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			
			cv.put("logo", imageByte);
			cv.put("name", shopName);
			db.insert("shopimage", null, cv);

			db.close();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}
	}
	
	/*******************************************************
	 * function: 查询对应店铺的url图标信息
	 * @param shopName
	 * @return imageBytes
	 */
	public synchronized byte[] queryShopImage(String shopName){
		// Synchronized on this service instance. The loop keeps overwriting the result, so when a
		// name has several rows the last one read wins. The result is null when there is no match
		// or when an exception is logged.
		byte[] imageByte = null;
		try {
			SQLiteDatabase db;

			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			Cursor cursor = db.query("shopimage", null, "name=?",
					new String[] { shopName },
					null, null, null);

			cursor.moveToFirst();
			int number = cursor.getCount();
			while (cursor.getPosition() != number) {
				imageByte = cursor
						.getBlob(cursor.getColumnIndex("logo"));
				cursor.moveToNext();
			}

			cursor.close();
			db.close();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			imageByte = null;
		}
		return imageByte;
	}
	
	/********************************************************************
	 * function: 查询产品表是否存在相应产品信息
	 * 
	 * @param productID 0:查找产品表是否存在任意记录
	 */
	public boolean checkHaveProduct(int productID){
		// A productID of 0 checks whether productinfo holds any row at all; any other value checks
		// for that product id. The method returns false when an exception is caught.
		try{
			SQLiteDatabase db;
			Cursor cursor;
			int number;
			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			
			if(productID == 0){
				 cursor = db.query("productinfo", null, null, 
						null, null, null, null);
			} else {
				 cursor = db.query("productinfo", null, "productid=?", 
				 new String[] { String.valueOf(productID) }, null, null, null);
			}
			
			// Only the count is needed, so the cursor is closed before the result is decided.
			cursor.moveToFirst();
			number = cursor.getCount();
			cursor.close();
			if(number > 0){
				return true;
			}

		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}
		
		return false;
	}
	
	/********************************************************************
	 * function: 查询评论表是否存在记录
	 */
	public boolean checkHaveComment(){
		// Returns true when the comment table has at least one row, for any product; it returns
		// false on no rows or on a logged exception.
		try{
			SQLiteDatabase db;
			Cursor cursor;
			int number;
			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			
			cursor = db.query("comment", null, null, 
						null, null, null, null);
			
			cursor.moveToFirst();
			number = cursor.getCount();
			cursor.close();
			db.close();
			
			if(number > 0){
				return true;
			}

		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
		}
		
		return false;
	}
	
	/********************************************************************
	 * function: 根据条形码查找相应的商品,未找到时返回空的商品对象
	 *
	 * @param
	 *            code
	 * @return
	 */
	public ProductBean queryProductInfoByCode(long code) {
		// This overload is picked when the argument is a long. Unlike the String version, it
		// returns an empty ProductBean when no row matches and null only when an exception is
		// logged. For example, code 6901234567890 is bound as the text "6901234567890".
		ProductBean proBean = null;
		try {
			SQLiteDatabase db;

			db = productDB.getWritableDatabase();
			productDB.onCreate(db);
			Cursor cursor = db.query("productinfo", null, "code=?",
					new String[] { String.valueOf(code) },
					null, null, null);

			proBean = new ProductBean();
			cursor.moveToFirst();
			int number = cursor.getCount();
			// On a match, only productid, the image and the name are copied; the other bean fields
			// keep their defaults.
			if (number > 0) {
				proBean.setId(cursor.getInt(cursor
						.getColumnIndex("productid")));
				proBean.setProductImage(cursor.getBlob(cursor
						.getColumnIndex("pic")));
				proBean.setProductName(cursor.getString(cursor
						.getColumnIndex("productname")));

			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ProductTableService.class.getName());
			proBean = null;
		}
		return proBean;
	}
	
}
