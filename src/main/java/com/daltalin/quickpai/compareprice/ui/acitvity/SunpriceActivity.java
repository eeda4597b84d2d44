/*
 * Shows a product's user price shares as a list on one tab and as map markers on a second tab.
 * onCreate parses the product JSON from the launching intent, fills shareData, binds it to a
 * ShareAdapter and then builds the map from the same list. Shares returned with result code 6 are
 * merged into shareData and the product bean. Leaving through the back icon or back key passes the
 * share count, the average price and the share list to a ProductInfoActivity instance before
 * finishing. The add icon sends the product JSON to SunPriceEditActivity.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.daltalin.quickpai.business.adapter.ShareAdapter;
import com.daltalin.quickpai.business.tasks.DownAdapterImageTask;
import com.daltalin.quickpai.business.tasks.GetLocation;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.map.ItemOverlay;
import com.daltalin.quickpai.compareprice.map.TipItemizedOverlay;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserShareBean;
import com.daltalin.quickpai.compareprice.utility.TabsUtil;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SunpriceActivity extends MapActivity {
	private ListView listView;
	private ListView listViewSM;
	/**
	 * Backs both the list adapter and the map markers; filled only through addShareData, which
	 * reverses the whole list after appending.
	 */
	private List<UserShareBean> shareData = new ArrayList<UserShareBean>();
	private ShareAdapter shareAdapter;
	/**
	 * Static, so these three values are shared by every instance; onCreate resets them and
	 * setSunEditPrice overwrites them.
	 */
	private static int shareCount=0;
	private static double sunprice=0.00;
	private static String market=null;
	private ProductBean productBean=new ProductBean();
	private ProductInfoActivity proActivity;
	
	private TabHost mTabHost;
	
	private MapView mMapView;
	private MapController mMapController;
	private GeoPoint point;
	private TipItemizedOverlay mTipItemizedOverlay;
	private Drawable mTipBackground;
	/**
	 * A value of 0.0 means no location was found; showMap then swaps in a fixed fallback center.
	 */
	private double latitudeCenter=0.000000;
	private double longitudeCenter=0.000000;
	/**
	 * Item 0 is the current position; one item follows for each share that has both coordinates.
	 */
	private List<OverlayItem> geoList=new ArrayList<OverlayItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every setup step is inside one try, so a failure logs the error and skips the steps
		// after it.
		try {
			setContentView(R.layout.sun_price);
			new GetLocation(SunpriceActivity.this, 8).getLocations();
			
			
			//任务置空
			SunpriceActivity.shareCount=0;
			// Reset on each creation so edit values from an earlier screen do not carry over.
			SunpriceActivity.sunprice=0.00;
			SunpriceActivity.market=null;
			
			//获取productBean，拿到各种参数
			String productInfo = getIntent().getStringExtra(
					"productContent"); 
			// The parsed bean replaces the empty one, which only serves to call initWithJsonStr.
			productBean = (ProductBean) productBean.initWithJsonStr(productInfo);

			//图片加载
			listView = (ListView) this.findViewById(R.id.supermarket_list);

			// Must run before the adapter is built and before showMap, because both read
			// shareData.
			addShareData(productBean.getSharelist());

			shareAdapter = new ShareAdapter(this, shareData);
			listView.setAdapter(shareAdapter);		
			DownAdapterImageTask smTask = new DownAdapterImageTask(this,shareAdapter);
			// Loads share images in the background and pushes them through the adapter.
			smTask.execute();	
			
		
			
			ImageView imageView = (ImageView) this.findViewById(R.id.add);
			imageView.setOnClickListener(imageListener);
			
			mTabHost = (TabHost) this.findViewById(R.id.super_tabhost);
			mTabHost.setup();
			TabsUtil.addNativeLookingTab(this, mTabHost, "t1", "晒价格",
					R.drawable.super_share, R.id.linear_sun);
			
			TabsUtil.addNativeLookingTab(this, mTabHost, "t2", "地图",
					R.drawable.map_logo, R.id.linear_map);
			// Tab 0 holds the share list and tab 1 holds the map.
			mTabHost.setCurrentTab(0);
			//地图
			showMap();

			ImageView back=(ImageView)this.findViewById(R.id.back_sunprice);
			back.setOnClickListener(backListener);
			
			proActivity=new ProductInfoActivity();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName());
		}
		
	}
	private void showMap(){
		 double latitude=0.0,
				 longitude=0.0;
		mMapView = (MapView) this.findViewById(R.id.shareprice_map);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		LocationManager locationManager=(LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
 
		// The network provider's last fix is tried first; the GPS provider is only asked when that
		// returns null.
		Location location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		 if(location!= null){
			 //获取中心点的值
			 latitudeCenter = location.getLatitude();
			 longitudeCenter = location.getLongitude();	
		 }else{
		    location=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		    if(location!=null){
		    	latitudeCenter = location.getLatitude();
			    longitudeCenter = location.getLongitude();	
		    }
		 }
		 
		Drawable marker = getResources().getDrawable(R.drawable.poi_mark);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// The four zoomIn calls each step past the level set here.
		mMapController.setZoom(21);
		mMapController.zoomIn();
		mMapController.zoomIn();
		mMapController.zoomIn();
		mMapController.zoomIn();
        
		//中心点
		if(( latitudeCenter== 0.0)||(longitudeCenter== 0.0)){
			// Used when either coordinate is exactly 0.0, including when both providers returned
			// null.
			latitudeCenter=39.9920553;
			longitudeCenter=116.3298009;
		}
		// Degrees become integer microdegrees; for example 39.9920553 * 1E6 = 39992055.3,
		// truncated to 39992055.
		point= new GeoPoint((int)(latitudeCenter * 1E6), (int)(longitudeCenter * 1E6));
		 mMapController.setCenter(point);
		GeoPoint geoPointCenter=new GeoPoint((int)(latitudeCenter * 1E6), (int)(longitudeCenter * 1E6));
		geoList.add(new OverlayItem(geoPointCenter, "你当前的位置", ""));
		for(UserShareBean usBean:shareData){
			latitude=usBean.getLatitude();
		    longitude=usBean.getLongitude();
			// A share with either coordinate equal to 0.0 gets no marker.
			if((latitude!=0.0)&&(longitude!=0.0)){
				GeoPoint geoPoint=new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
			    // The title is the user name; the snippet is the market, two spaces, a yen sign
			    // and the price.
			    geoList.add(new OverlayItem(geoPoint, usBean.getUname(),
			    		usBean.getMarket()+"  \u00a5"+usBean.getPrice()));
			}
		}
		
		mTipBackground = this.getResources().getDrawable(
				R.drawable.tip_pointer_button_top);
		mTipItemizedOverlay = new TipItemizedOverlay(this, mTipBackground,
				false);
		// ItemOverlay draws the markers and is handed the tip overlay; the tip overlay is added
		// afterwards, so it is drawn above them.
		mMapView.getOverlays().add(
				new ItemOverlay(marker, this, geoList, mTipItemizedOverlay));
		mMapView.getOverlays().add(mTipItemizedOverlay);
		
	}
	@Override
	protected void onResume() { 
		try {
			new GetLocation(SunpriceActivity.this, 3).getLocations();
			super.onResume();
		} catch (Exception e) {
			 ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName());
		}
		
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 6 carries new shares. A null data intent throws inside the try and is
    	// only logged.
    	if(resultCode==6){
            try {
                 	String str = data.getExtras().getString("productContent");
        			ProductBean newProBean = new ProductBean();
        			 newProBean=(ProductBean) newProBean.initWithJsonStr(str);
        			// New shares are appended and then the whole list is reversed. For example,
        			// existing [A, B] plus new [C] becomes [A, B, C] and then [C, B, A].
        			addShareData(newProBean.getSharelist());
        			//替换productBean
        			productBean.setSharelist(newProBean.getSharelist());
        			productBean.setSharecount(newProBean.getSharecount());
					shareAdapter.setData(shareData);
				    
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName());
			}
			
    	}
	}
	
	private void navToProductInfo(){
		try {

			// The average comes from productBean's share list, not from shareData.
			double sunPriceavg=getShareaavgprice();
			List<UserShareBean>dataList=new ArrayList<UserShareBean>();
			for(UserShareBean userShareBean:shareData){
				// This clears the logo bytes on the same objects that shareData holds, so the
				// adapter's entries lose them too.
				userShareBean.setArrybyteLogo(null);
				dataList.add(userShareBean);
			}
			
			// The count is shareData.size(), which can differ from the list that the average was
			// taken over.
			proActivity.setSunPrice("true",shareData.size(),sunPriceavg,dataList);
			this.finish();
		} catch (Exception e) {
			 ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName());
		}
		

	}
	public double getShareaavgprice(){
		double sp=0.0;
		 try {
			 // With an empty list the division gives NaN, Math.round(NaN) gives 0, and 0.0 is
			 // returned.
			 List<UserShareBean> shareList=productBean.getSharelist();
		        for(UserShareBean userShareBean:shareList){
		        	sp+=userShareBean.getPrice();
		        }
		        sp/=shareList.size();
		        // Rounds to two decimals. For example, prices 10, 10 and 11 give 10.333..., then
		        // 1033.33 rounds to 1033, giving 10.33.
		        int spInt=(int)Math.round(sp*100);
		        sp=(spInt/100.0);
		 } catch (Exception e) {
			 ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName()); 
		 }
		
		return sp;
	}
	
	// 后退监听器
	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			navToProductInfo();
		}
	};

	// 跳转到晒价编辑
    private View.OnClickListener imageListener = new View.OnClickListener() {
		public void onClick(View v) {

			try {
	    		Intent intent = new Intent();
				// The edit screen gets the current bean, including shares merged in
				// onActivityResult.
				intent.putExtra("productContent", productBean.toJsonStr());
				intent.setClass(SunpriceActivity.this, SunPriceEditActivity.class);
				
				SunpriceActivity.this.startActivity(intent);
				// This screen closes, so results from the edit screen do not return here through
				// onActivityResult.
				SunpriceActivity.this.finish();
			} catch (Exception e) {
				 ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName());
			}
			
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// The back key takes the same path as the back icon.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				navToProductInfo();
			}

		} catch (Exception e) {
			  ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName()); 
		}
		// The key event still reaches the superclass after navToProductInfo has called finish.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置晒价数据
	 * 
	 * @param list
	 */
	private void addShareData(List<UserShareBean> list) {
		try {
			// A null list throws here; the exception is logged and shareData is left unchanged.
			for(UserShareBean usBean:list){
				shareData.add(usBean);
			}
			
		 Collections.reverse(shareData);//最新的排在前面
		 
		 
		} catch (Exception e) {
			 ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName()); 
		}
		
	}
	
	/**
	 * 传入编辑晒价信息
	 */
	public void setSunEditPrice(String sunedit,int sharecount,double sunPrice,String Market){
		try {
			// The values are stored only when sunedit equals "true"; any other value, or null,
			// leaves the statics as they were.
			if((sunedit!=null)&&(sunedit.equals("true"))){
				SunpriceActivity.shareCount=sharecount;
				SunpriceActivity.sunprice=sunPrice;
				SunpriceActivity.market=Market;
			}	
		} catch (Exception e) {
			 ExceptionUtils.printErrorLog(e, SunpriceActivity.class.getName());
		}
	}
	
	
	
	
}
