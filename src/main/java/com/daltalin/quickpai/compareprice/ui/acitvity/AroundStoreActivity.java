/*
 * Shows the shops listed in a product's "easylist" in a scrolling list. The product arrives as a
 * JSON string in the "productContent" extra and is parsed into a ProductBean, whose non-null
 * ShopBean entries are copied into smData before the adapter is built on that list. A
 * DownAdapterImageTask is then started with that adapter. Reaching the bottom of the list shows a
 * toast once, until the list scrolls away from the bottom again; the back button finishes the
 * activity.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltalin.quickpai.business.adapter.SuperMarketAdapter;
import com.daltalin.quickpai.business.tasks.DownAdapterImageTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.OnLineShopBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class AroundStoreActivity extends Activity {

	/**
	 * Filled by addSuperMarketData before the adapter is created with this same list.
	 */
	private List<ShopBean> smData = new ArrayList<ShopBean>();

	private ProductBean productBean = new ProductBean();

	private SuperMarketAdapter resultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.around_store);
			String productInfo = getIntent().getStringExtra("productContent");
			// Replaces the default bean with the one parsed from the JSON extra.
			productBean = (ProductBean) productBean.initWithJsonStr(productInfo);
			ListView listView = (ListView) findViewById(R.id.supermarket_list);
			addSuperMarketData(productBean);
			resultAdapter = new SuperMarketAdapter(this, smData);
			listView.setAdapter(resultAdapter);
			listView.setOnScrollListener(srollListener);
			ImageView backButton = (ImageView) findViewById(R.id.back);
			backButton.setOnClickListener(backListener);
			DownAdapterImageTask smTask = new DownAdapterImageTask(this, resultAdapter);
			smTask.execute();			
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private AbsListView.OnScrollListener srollListener = new AbsListView.OnScrollListener() {

		// Keeps the bottom toast from repeating on every scroll callback while the last row stays
		// visible.
		private boolean bottomToastShown = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			try {
				resultAdapter.getItem(firstVisibleItem);
				// The bottom is reached when the visible rows end at the total: first 15 plus 5
				// visible equals 20 rows. An empty list or one that fits on screen also matches (0
				// + 3 = 3), so the toast can show on the first layout.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					if (!bottomToastShown) {
						Toast.makeText(getApplicationContext(), "第页", Toast.LENGTH_LONG).show();
						bottomToastShown = true;
					}
				} else {
					// Reset as soon as the last row leaves the screen, so the next return to the
					// bottom shows the toast again.
					bottomToastShown = false;
				}
	
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());

			}
		}
	};

	/**
	 * 顶部返回活动事件监听器
	 * 
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AroundStoreActivity.this.onDestroy();
			AroundStoreActivity.this.finish();
		}

	};

	private void addSuperMarketData(ProductBean productBean) {
		try {
			// ------超市列表信息
			List<ShopBean> shopList = productBean.getEasylist();
			// A null easylist throws inside the loop; the exception is logged and smData stays
			// empty.
			for (ShopBean onLineShopBean : shopList) {
				if (onLineShopBean != null) {
					smData.add(onLineShopBean);
				}
			}
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AroundStoreActivity.class.getName());
		}
	}

	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		// Looks up the online shop at the tapped index; a shop with no ShopBean list gets an
		// alert, otherwise its list is turned into JSON with Gson and passed as "onlineStoreList"
		// to B2CListActivity.
		public void onItemClick(AdapterView<?> adapter, View view, int index, long l) {

			try {
				OnLineShopBean shop = productBean.getOnlineshop().get(index);
				List<ShopBean> shopBean = shop.getShopBeanList();
				if (shopBean == null) {
					DialogHelper.showAlertDialogWithOneButton(AroundStoreActivity.this, "", "抱歉，未查询相关商品信息！",
							confirmDialogListener);
				} else {
					Gson resultGSON = new Gson();
					String resultString = resultGSON.toJson(shopBean);
					Intent intent = new Intent();
					intent.putExtra("onlineStoreList", resultString);
					intent.setClass(AroundStoreActivity.this, B2CListActivity.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AroundStoreActivity.class.getName());
			}
		}
	};

	/**
	 * The alert's only button just closes the dialog.
	 */
	private DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

}
