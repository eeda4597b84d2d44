/*
 * Looks up one scanned barcode on the price-comparison server and caches the answer in the local
 * product tables. doInBackground builds a ScanBean and posts it, then parses the reply into a
 * ProductBean. The ScanBean carries the stored user id, or only IMEI and IMSI when none is stored,
 * plus the channel id and the last known network or GPS position. It returns null when the reply
 * is empty, has id 0, or the request fails. onPostExecute hands the result, null included, to the
 * activity and, for a non-null bean, upserts the product and replaces its comments and shared
 * prices. productService is created in doInBackground and reused in onPostExecute, so that order
 * is required.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ScanBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserShareBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.ProductInfoActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class GetProductInfoTask extends AsyncTask<Void,Void,ProductBean>{

	
	private ProductInfoActivity context;
	private String codeValue;
	private boolean hasPicture;
	private ProductTableService productService;
	
	/**
	 * The type argument is not stored, and hasPicture is copied from the activity's static flag
	 * when the task is constructed, not when it runs.
	 */
	public GetProductInfoTask(ProductInfoActivity context, String codeValue,int type){
		super();
		this.context = context;
		this.codeValue = codeValue;
		hasPicture = ProductInfoActivity.hasPicture;
	}
	
	@Override
	protected ProductBean doInBackground(Void... params) {
		// Created on the worker thread and kept in the field because onPostExecute writes to the
		// same tables after this method returns.
		productService = new ProductTableService(context);
		ProductBean productBean = new ProductBean();
		try {

			ScanBean scanBean = new ScanBean();
			//获取用户id
			int uid = UserInfo.getUserID(context);
			productBean = new ProductBean();
			//获取位置服务
			LocationManager mLocManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);    
			//使用网络获取经纬度
			Location location=mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            //设置扫描的条码
			scanBean.setBarcode(codeValue);
			
			//获取用户的IMEI
			String imei =UserInfo.getIMEI(context);
			//获取用户的IMSI
			String imsi = UserInfo.getIMSI(context,imei);
			
			//保存用户的IMEI，IMSI
			if(uid==0){
				//设置ImeI
				scanBean.setImei(imei);
				//设置IMSI
				scanBean.setImsi(imsi);
				//获取uid
				GetUserIdTask getUserId = new GetUserIdTask(context);
				// A uid of 0 means none is stored yet: a separate task is started to fetch one,
				// and this scan does not wait for it, so it is sent identified only by IMEI and
				// IMSI.
				getUserId.execute();
			}else{
				scanBean.setUid(uid);
				//设置ImeI
				scanBean.setImei(imei);
				//设置IMSI
				scanBean.setImsi(imsi);
			}
			//下载apk的渠道
			scanBean.setCell_id(context.getResources().getString(R.string.chlId));
			scanBean.setType(0);
			//设置经纬度
			if(location!=null){
				// Coordinates are sent as decimal strings. The network fix is preferred, and GPS
				// is only asked when there is no network fix; with neither, latitude and longitude
				// stay unset.
				scanBean.setLatitude(String.valueOf(location.getLatitude()));
				scanBean.setLongitude(String.valueOf(location.getLongitude()));
			}else{
				//使用Gps获取
				location=mLocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if(location!=null){
					scanBean.setLatitude(String.valueOf(location.getLatitude()));
					scanBean.setLongitude(String.valueOf(location.getLongitude()));
				}
			}
			try{
				String getFullProductInfo ="http://i.pricecompare.example/scanForBaseinfo_1102.do" ;
				String jsonStr = HttpUtils.httpSendDataBody(getFullProductInfo, scanBean.toJsonStr());
				if (jsonStr != null && !jsonStr.equals("")){

					productBean = saveProductInfo(jsonStr);
				}else{
					//扫描出错
					return null;
				}
				// An id of 0 is treated as a failed scan and yields null, just like an empty
				// reply.
				if(productBean.getId()==0){
					//扫描出错
					return null;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			}catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			}catch(IOException e){
				e.printStackTrace();
				return null;
			}

		} catch (Resources.NotFoundException e) {
			// A missing channel string resource is only logged; the method then falls through and
			// returns the bean built so far rather than null.
			ExceptionUtils.printErrorLog(e, GetProductInfoTask.class.getName());
		}
		return productBean;
	}
	
	
	//产品信息获取完毕之后
	@Override  
	protected void onPostExecute(ProductBean productBean) {  
		
		//设置产品Bean呈现在界面
		//获取数据的方式
		context.setProduct(productBean,2);
		//如果获取的数据不为空则存到到数据库
		if(productBean!=null){
			//保存产品到数据库
			//首先根据条码去查询数据库
			ProductBean pbean = productService.queryProductInfoByCode(productBean.getCode());
			//如果有这个产品的话则修改（在线/线下信息可能已按商品id先存了一行）
			if(pbean!=null || productService.checkHaveProduct(productBean.getId())){
				//修改
				productService.update(productBean);
			}else{
				//保存
				productService.insert(productBean);
			}
			//保存评论
			List<CommentBean> comment = productBean.getCommentlist();
			//保存分享信息
			List<UserShareBean> share = productBean.getSharelist();
			
			// Old comments and shared prices for this product id are deleted before the new lists
			// are inserted, so repeated scans replace them instead of accumulating them.
			productService.deleteCommentBaseOnProductID(productBean.getId());
			productService.deleteSharePriceBaseOnProductID(productBean.getId());
			
			// Iterating here needs getCommentlist and getSharelist to return a list, empty when
			// there are no entries.
			for(CommentBean bean : comment){
				productService.insertComment(bean,productBean.getId());
			}
			for(UserShareBean bean : share){
				productService.insertSharePrice(bean,productBean.getId());
			}
		}
	}
	
	
	
	/**
	 * 存储扫描的产品信息
	 */
	private ProductBean saveProductInfo(String jsonStr){
		//把jsonStr转换成
		ProductBean productBean = new ProductBean();
		try{
			// A parse failure is logged and the fresh, unfilled bean is returned instead of the
			// error propagating.
			productBean = (ProductBean) productBean.initWithJsonStr(jsonStr);
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, GetProductInfoTask.class.getName());
		}
		return productBean;
	}
	
}
