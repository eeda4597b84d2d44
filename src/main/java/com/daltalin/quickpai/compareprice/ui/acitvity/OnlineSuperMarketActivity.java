/*
 * Shows the online shops that offer one product and opens the one the user taps. onCreate parses
 * two JSON intent extras: one into productBean, which the favorite and share buttons use, and one
 * into onlineShopList. It then copies each non-null shop's ShopBean into smData, which backs the
 * list's SuperMarketAdapter. A row tap maps its position back to the matching OnLineShopBean. It
 * then opens either B2CListActivity with that shop's list as JSON, or MyBrowserActivity with a
 * URL, posting statistics tasks in both cases.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.daltalin.quickpai.business.adapter.SuperMarketAdapter;
import com.daltalin.quickpai.business.tasks.DownAdapterImageTask;
import com.daltalin.quickpai.business.tasks.PostStatisticsTask;
import com.daltalin.quickpai.business.tasks.RequestYiHaoDianTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.share.dataobject.OnLineShopBean;
import com.daltalin.quickpai.compareprice.share.dataobject.OnLineShopListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OnlineSuperMarketActivity extends Activity {

	/**
	 * Backing list of the adapter, filled once by addSuperMarketData before the adapter is built;
	 * row positions follow the non-null entries of onlineShopList.getOnlineshop().
	 */
	private List<ShopBean> smData = new ArrayList<ShopBean>();

	private SuperMarketAdapter resultAdapter;

	/**
	 * Replaced by the parsed result in onCreate; the row click reads its id and code and walks its
	 * entries to map a position back to a shop.
	 */
	private OnLineShopListBean onlineShopList = new OnLineShopListBean();

	/**
	 * Used in the row click to read the launching intent's "productName" extra.
	 */
	private OnlineSuperMarketActivity instance = this;

	/**
	 * Set true once the favorite and share listeners are attached and back to false once the row
	 * listener is attached, so onCreate leaves it false when it runs through.
	 */
	private boolean flag;

	private ImageView favoriteImage;

	private ImageView shareImage;
	private String contents;
	private ProductBean productBean = new ProductBean();
	/**
	 * Hidden when a row is tapped and made visible again in onResume, so it shows on returning to
	 * this screen.
	 */
	private LinearLayout footerLayout;

	@Override
	protected void onResume() {
		footerLayout.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket);
		// Any exception below is logged and the remaining setup steps are skipped.
		try {
			contents = getIntent().getStringExtra("productContents");
			// Reads the "productContents" extra, which differs by one letter from the
			// "productContent" extra parsed into the shop list below.
			productBean = (ProductBean) productBean.initWithJsonStr(contents);
			favoriteImage = (ImageView) findViewById(R.id.favorite_image);
			shareImage = (ImageView) findViewById(R.id.share_image);

			footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
			footerLayout.setVisibility(View.VISIBLE);

			if (!flag) {
				favoriteImage.setOnClickListener(favoriteListener);
				shareImage.setOnClickListener(shareListener);
				flag = true;
			}
			String productInfo = getIntent().getStringExtra("productContent");
			getIntent().getStringExtra("product_id");
			onlineShopList = (OnLineShopListBean) onlineShopList.initWithJsonStr(productInfo);
			ListView listView = (ListView) findViewById(R.id.supermarket_list);
			// Has to run before the adapter is created, because the adapter is given smData.
			addSuperMarketData();

			ImageView backButton = (ImageView) findViewById(R.id.back);
			backButton.setOnClickListener(backListener);

			resultAdapter = new SuperMarketAdapter(this, smData);
			listView.setAdapter(resultAdapter);
			if (flag) {
				listView.setOnItemClickListener(onItemListener);
				flag = false;
			}

			// Started after setAdapter, with the same adapter instance the list displays.
			DownAdapterImageTask smTask = new DownAdapterImageTask(this, resultAdapter);
			smTask.execute();
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, OnlineSuperMarketActivity.class.getName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private AbsListView.OnScrollListener srollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			try {

				ShopBean bean = resultAdapter.getItem(firstVisibleItem);
				if (bean != null)
					bean.getShopImage();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, OnlineSuperMarketActivity.class.getName());
			}
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {

		public void onClick(View v) {
			// onDestroy here only calls super; finish then closes the screen.
			onDestroy();
			OnlineSuperMarketActivity.this.finish();
		}
	};

	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
                footerLayout.setVisibility(View.GONE);

				// Position counts only the non-null entries of getOnlineshop(), matching smData as
				// filled in addSuperMarketData.
				OnLineShopBean onLineShopBean = null;
				int index = -1;
				for (OnLineShopBean candidate : onlineShopList.getOnlineshop()) {
					// ++index only runs for non-null entries because of the short-circuit &&. With
					// entries [A, null, B], position 1 gives index 0 at A, skips the null, and
					// then index 1 matches B.
					if (candidate != null && ++index == position) {
						onLineShopBean = candidate;
						break;
					}
				}
				int userID = UserInfo.getUserID(OnlineSuperMarketActivity.this);
				List<ShopBean> shopBeanList = onLineShopBean.getShopBeanList();
				Gson resultGSON = new Gson();
				// The shop's list as JSON; it is sent as "onlineStoreList" only when the shop has
				// a list.
				String resultString = resultGSON.toJson(shopBeanList);
				Intent intent = new Intent();
				ShopBean shopBean = onLineShopBean.getShopBean();
				
				// The raw shop URL, reported to the statistics tasks in both branches even when
				// the browser gets a redirect URL.
				String clickUrl = shopBean.getUrl(); 
				String goodsName = instance.getIntent().getStringExtra("productName");
				int goodsId = onlineShopList.getId();
				String code = onlineShopList.getCode();
				String onlineShopName = shopBean.getName();
				// A shop with a list opens B2CListActivity and posts one statistics task of type
				// 1; otherwise the browser opens and tasks of types 1 and 2 are posted.
				if (shopBean.isHasList()) {
					intent.putExtra("onShopName", onlineShopName);
					intent.putExtra("onlineStoreList", resultString);
					intent.putExtra("productId", goodsId);
					intent.putExtra("productName", goodsName);
					intent.putExtra("productCode", code);
					
					intent.setClass(OnlineSuperMarketActivity.this, B2CListActivity.class);				
					PostStatisticsTask postStatisticsTask = new PostStatisticsTask(OnlineSuperMarketActivity.this, 1,
							goodsId, goodsName, code, onlineShopName, userID, clickUrl,  goodsName);
					postStatisticsTask.execute();
				} else {
					String url;
					long taobaoID = shopBean.getTaobaoID();
					
					// A nonzero Taobao ID sends the click through the redirect service, with the
					// shop URL and product name appended URL-encoded; a zero ID uses the shop URL
					// directly.
					if (taobaoID!=0) {
						url = "http://i.redirect-service.example/taobao/get.do?num_iid=" + taobaoID + "&click_url="
								+ Uri.encode(shopBean.getUrl()) + "&click_name=" + Uri.encode(goodsName);
								
						intent.putExtra("url", url);
					} else {
						url = shopBean.getUrl();
						intent.putExtra("url", url);
					}
					
					// Applies to the final URL, redirect or direct; the browser is still opened
					// afterwards.
					if (url.contains("m.yihaodian.com")) {
						RequestYiHaoDianTask request = new RequestYiHaoDianTask(OnlineSuperMarketActivity.this, resultAdapter, url);
						request.execute(url);
					}
					
					PostStatisticsTask postStatisticsTask = new PostStatisticsTask(OnlineSuperMarketActivity.this, 1,
							goodsId, goodsName, code, onlineShopName, userID, clickUrl,  goodsName);
					postStatisticsTask.execute();
					
					PostStatisticsTask postStatisticsTaskGoods = new PostStatisticsTask(OnlineSuperMarketActivity.this, 2,
							goodsId, goodsName, code, onlineShopName, userID, clickUrl,  goodsName);
					postStatisticsTaskGoods.execute();
					// Names the caller in the "clazz" extra for MyBrowserActivity.
					intent.putExtra("clazz", "OnlineSuperMarketActivity");
					intent.setClass(OnlineSuperMarketActivity.this, MyBrowserActivity.class);

				}

				// One start call serves both branches; an exception before it is logged and
				// nothing opens.
				startActivity(intent);

			} catch (Exception ex) {

				ExceptionUtils.printErrorLog(ex, OnlineSuperMarketActivity.class.getName());

			}
		}
	};


	private View.OnClickListener favoriteListener = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				Intent intent = new Intent(OnlineSuperMarketActivity.this, AddtoFavouriteActivity.class);
				// The id comes from productBean, parsed in onCreate from the "productContents"
				// extra.
				intent.putExtra("ProductID", productBean.getId());
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
			}
		}
	};

	private View.OnClickListener shareListener = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				// Saved first, so the image file exists before the chooser opens when storage is
				// mounted and a bitmap was captured.
				getScreenShot();
				// Fills the product name and price from productBean into fixed share wording.
				String jsonStr = "我用#快拍购物#找到" + productBean.getProductName() + " 参考价：" + productBean.getPrice()
						+ " 元,好便宜啊!一拍条码就查到，真方便！详情点击http://m.price-scan.example/";

				Intent share = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

				share.putExtra(Intent.EXTRA_TEXT, jsonStr);
				try {
					// The same path saveMyBitmap writes when given "product_info".
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/QuickPai/product_info.png"));
				} catch (Exception re) {
					Log.i("xx", re.toString());
				}
				// Intent.setType clears the mailto data set in the constructor, so the chooser
				// matches on the image type.
				share.setType("image/*");

				share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(Intent.createChooser(share, null));

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, ProductInfoActivity.class.getName());
			}

		}
	};


	private DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Writes the bitmap as PNG to the QuickPai folder on external storage; it does nothing when
	 * that storage is not mounted. If the stream cannot be opened, nothing is written.
	 */
	private void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		// With bitName "product_info" the target is /sdcard/QuickPai/product_info.png.
		// createNewFile keeps an existing file and the stream then overwrites it; if the folder is
		// absent, its IOException reaches the caller.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File f = new File("/sdcard/QuickPai/" + bitName + ".png");
			f.createNewFile();
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			// PNG is lossless, so Android ignores the quality value of 100.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void getScreenShot() {

		View view = new View(this);
		// The decor view covers the whole window; enabling its drawing cache lets getDrawingCache
		// return a bitmap of the screen.
		view = getWindow().getDecorView();
		if (!view.isDrawingCacheEnabled()) {
			view.setDrawingCacheEnabled(true);
		}
		Bitmap mBitmap = view.getDrawingCache();
		// A null cache is only logged, and no file is written.
		if (mBitmap == null) {
			Log.d("TestScreenshot", "Bitmap is null!");
		} else {
			try {
				saveMyBitmap("product_info", mBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showInputAlert(String info) {
		try {
			// A single-button dialog whose button listener only dismisses it.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(info).setPositiveButton(
					"确定", confirmDialogListener).create();
			dialog.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, OnlineSuperMarketActivity.class.getName());
		}
	}

	private void addSuperMarketData() {
		try {
			// If getOnlineshop returns null, the exception is logged and smData stays empty, so
			// the list shows no rows.
			List<OnLineShopBean> shopList = onlineShopList.getOnlineshop();
			for (OnLineShopBean onLineShopBean : shopList) {
				// Skipping null entries here is what the row-click lookup relies on to map
				// positions.
				if (onLineShopBean != null) {
					smData.add(onLineShopBean.getShopBean());
				}

			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, OnlineSuperMarketActivity.class.getName());
		}
	}

}
