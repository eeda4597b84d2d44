/*
 * Shows the online shops selling one product, parsed from a JSON string in the launching intent,
 * and opens a chosen shop in the in-app browser. onCreate decodes the shop list and the product
 * fields, binds the list to the adapter, then starts a task that downloads images for that
 * adapter. A row click reads the shop from taobaoBeanList at the clicked position, starts a
 * request task for some URLs, builds the browser URL, posts a click statistic and opens the
 * browser.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.daltalin.quickpai.business.adapter.SuperMarketAdapter;
import com.daltalin.quickpai.business.tasks.DownAdapterImageTask;
import com.daltalin.quickpai.business.tasks.PostStatisticsTask;
import com.daltalin.quickpai.business.tasks.RequestYiHaoDianTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;

import java.util.ArrayList;
import java.util.List;

// 超市列表
public class B2CListActivity  extends Activity{
	private SuperMarketAdapter resultAdapter ;
	/**
	 * Starts empty and is replaced in onCreate by the parsed list; the click handler indexes into
	 * it by position, so it must be the list the adapter shows.
	 */
	private List<ShopBean> taobaoBeanList= new ArrayList<ShopBean>();
	private String productName ;
	private String productCode ;
	private int productId ;
	private String onlineShopName ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket);

		try {
			ListBean listBean = new ListBean();
			String onlineStoreStr = this.getIntent().getStringExtra("onlineStoreList");
			// The anonymous TypeToken subclass keeps the generic element type List<ShopBean> at
			// run time, which a plain List.class would lose.
			java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<ShopBean>>() {
			}.getType();
			taobaoBeanList = listBean.initWithJsonStr(onlineStoreStr, type);
			
			productName = getIntent().getStringExtra("productName");
			// Falls back to 0 when the intent has no productId extra.
			productId =getIntent().getIntExtra("productId", 0);
			productCode = getIntent().getStringExtra("productCode");
			onlineShopName = getIntent().getStringExtra("onShopName");
			
			// 超市列表
			ListView listView = (ListView) findViewById(R.id.supermarket_list);
			resultAdapter = new SuperMarketAdapter(this, taobaoBeanList);
			listView.setAdapter(resultAdapter);
			listView.setOnItemClickListener(onItemListener);
			// back button
			ImageView backButton = (ImageView) findViewById(R.id.back);
			backButton.setOnClickListener(backListener);
			// Runs after the adapter is attached to the list view and receives that same adapter
			// to fill.
			DownAdapterImageTask smTask  = new DownAdapterImageTask(this,resultAdapter);
			smTask.execute();
			
		} catch (Exception e) {
			// Any failure in setup is only logged, so the steps after it (listeners, image task)
			// are skipped but the screen stays open.
			ExceptionUtils.printErrorLog(e, B2CListActivity.class.getName());
		}

	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private AbsListView.OnScrollListener srollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				ShopBean bean = resultAdapter.getItem(firstVisibleItem);
				if(bean!=null){
					bean.getShopImage();
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, B2CListActivity.class.getName()); 
			}
		}
	};

	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try{

				int userID =  UserInfo.getUserID(B2CListActivity.this);
				
				/**
				 * 统计用户从搜索列表中选中的商品
				 */
				ShopBean item = new ShopBean();
				item = taobaoBeanList.get(position);
				// A null URL makes the contains check below throw; that is logged and nothing
				// opens.
				final String clickUrl = item.getUrl();
				final String clickName = item.getName();
				final Intent it = new Intent(B2CListActivity.this,
						MyBrowserActivity.class);
				
				long tabaoID = item.getTaobaoID();
				// For these URLs the request task is only started, not awaited; the browser launch
				// below goes ahead at once.
				if(clickUrl.contains("m.yihaodian.com")){
					RequestYiHaoDianTask requestTask = new RequestYiHaoDianTask(B2CListActivity.this,
							resultAdapter,clickUrl);
					requestTask.execute(clickUrl);
				}
				
				// A nonzero id routes through the redirect URL; 0 means the item's own URL is
				// opened as is. The click URL and product name are URL-encoded when appended.
				if(tabaoID!=0){
					String url = "http://i.pricelink.example/taobao/get.do?num_iid="
							+ tabaoID + "&click_url="+Uri.encode(item.getUrl())
							+ "&click_name=" +Uri.encode(productName)
							+ "&user_id="+userID;
					it.putExtra("url", url);
				}else{
					String url = item.getUrl();
					it.putExtra("url", url);
				}
				it.putExtra("clazz", "B2CListActivity");
				// Type code 2 plus the product fields from the intent; it records the shop's own
				// URL, not the redirect URL built above, and runs before the browser starts.
				PostStatisticsTask statisticsTask = new PostStatisticsTask(B2CListActivity.this, 2,
						productId, productName, productCode, onlineShopName, userID, clickUrl, clickName);
				statisticsTask.execute();
				startActivity(it);
			}catch(Exception e){
				ExceptionUtils.printErrorLog(e, B2CListActivity.class.getName());
			}
		}
	};
}
