/*
 * Shows a paged list of coupons whose header row also works as a refresh button. onCreate wires up
 * the list, the adapter and the shared couponList, then starts GetCouponTask for page 0 if the
 * network is up. ListViewScrollListener requests the next page near the end of the list. A click
 * on the header clears the coupon image caches and reloads from page 0. pageIndex and
 * lastLoadCount are the state shared by the scroll and refresh paths. Tapping a coupon opens its
 * URL in MyBrowserActivity and reports the tap, and the back key asks before closing.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.adapter.CouponAdapter;
import com.daltalin.quickpai.business.tasks.AsyncCouponDrawableLoader;
import com.daltalin.quickpai.business.tasks.GetCouponTask;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.dataobject.PhoneCouponBean;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends Activity {

	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss"); // 设置时间显示格式

	private ListView listView;

	private CouponAdapter couponAdapter;

	/**
	 * Page last requested from GetCouponTask; starts at 0, grows by one with each scroll-triggered
	 * load and goes back to 0 on refresh.
	 */
	private int pageIndex = 0;

	/** 上次发起加载时的列表条数 */
	private int lastLoadCount = -1;

	/**
	 * Backing list handed to CouponAdapter; its indexes are list positions minus one for the
	 * header row.
	 */
	private List<PhoneCouponBean> couponList;

	private int userID;

	/** 再次刷新 */
	private TextView refrash;
	/** 刷新时间 */
	private TextView refrashTime;

	private boolean noPic;

	/** 刷新方框布局 */
	public LinearLayout refreshLinear;

	/** ListView下拉刷新的Touch事件 */
	private OnTouchListener refreshOnTouch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			try {

				// Shows an orange highlight while the header is pressed and restores the normal
				// background on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					refreshLinear.setBackgroundColor(Color.rgb(255, 165, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					refreshLinear.setBackgroundResource(R.drawable.background);

				}
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex, ProductInfoActivity.class
						.getName());
			}
			// Returning false leaves the touch unconsumed, so the header's click listener still
			// fires and refreshes.
			return false;
		}
	};

	/** ListView监听事件 */
	private OnItemClickListener itemListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {

				// 第一项是刷新头部，列表数据从下一项开始
				PhoneCouponBean phoneCouponBean = couponList.get(position - 1);
				// Only entries with flag 0 and a non-empty URL react to a tap; all others are
				// ignored.
				if (phoneCouponBean.getFlag() == 0) {
					String url = phoneCouponBean.getUrl();
					if (url != null && !url.equals("")) {
						Uri.parse(url);
						Intent intent = new Intent(CouponActivity.this,
								MyBrowserActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);

						// Reports the tap with the coupon's ID and event code 6.
						StatisticThread.execute(CouponActivity.this,
								phoneCouponBean.getId(),// 优惠券ID
								6);
					}
				}
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex, CouponActivity.class.getName());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.coupon_list);

			listView = ((ListView) findViewById(R.id.coupon_list));

			// The header is built in code as a centered horizontal row of two images, the second
			// with a 10 px left margin and 25 px top and bottom margins.
			refreshLinear = new LinearLayout(this);
			refreshLinear.setGravity(Gravity.CENTER);
			refreshLinear.setOrientation(LinearLayout.HORIZONTAL);
			refreshLinear.setBackgroundResource(R.drawable.background);

			// The header starts as GONE, so it takes up no space in the list.
			refreshLinear.setVisibility(LinearLayout.GONE);

			ImageView imageText = new ImageView(this);
			imageText.setBackgroundResource(R.drawable.couponrefresh);
			refreshLinear.addView(imageText);

			ImageView imageSignal = new ImageView(this);
			imageSignal.setBackgroundResource(R.drawable.tip);

			LinearLayout.LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			params.setMargins(10, 25, 0, 25);
			imageSignal.setLayoutParams(params);
			refreshLinear.addView(imageSignal);

			// Added before setAdapter, which older Android versions require for header views; this
			// header is why item positions are shifted by one.
			listView.addHeaderView(refreshLinear);

			listView.setOnItemClickListener(itemListener);
			couponList = new ArrayList<PhoneCouponBean>();
			couponAdapter = new CouponAdapter(this, couponList);
			listView.setAdapter(couponAdapter);

			listView.setOnScrollListener(new ListViewScrollListener());

			if (!HttpUtils.checkNetWork(this)) {
				Toast.makeText(this, "请连接网络！", Toast.LENGTH_LONG).show();
				return;
			}

			// Loads page 0 into the adapter; the refresh below differs only in passing true as the
			// first flag.
			GetCouponTask couponTask = new GetCouponTask(couponAdapter, this,
					this.pageIndex, false, true);

			couponTask.execute();

			refreshLinear.setOnTouchListener(refreshOnTouch);

			refreshLinear.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// 刷新

					if (!HttpUtils.checkNetWork(CouponActivity.this)) {
						Toast.makeText(CouponActivity.this, "请连接网络！",
								Toast.LENGTH_LONG).show();
						return;
					}

					// Empties the static image cache and the started-thread record in
					// AsyncCouponDrawableLoader before the reload.
					AsyncCouponDrawableLoader.drawableCache.clear();
					AsyncCouponDrawableLoader.startedThreads.clear();

					// Resetting both counters lets paging start again from page 0 for the
					// refreshed list.
					pageIndex = 0;
					lastLoadCount = -1;

					GetCouponTask couponTask = new GetCouponTask(couponAdapter,
							CouponActivity.this, pageIndex, true, true);

					couponTask.execute();

				}
			});

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, CouponActivity.class.getName());
		}

		// Reached only when setup got past the network check; it replaces the uncaught-exception
		// handler for every thread in the process.
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reports each time the screen comes to the foreground, with ID 0 and event code 2.
		StatisticThread.execute(this, 0, 2);
	}

	/* 返回键监听 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			try {

				new Builder(this).setTitle(R.string.warm_tips).setMessage(
						"确定要退出程序吗？").setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Finishes the parent that hosts this screen, or this screen when
								// it was opened on its own.
								(getParent() != null ? getParent() : CouponActivity.this).finish();
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();

				// Consuming the back key stops the default finish; if building the dialog throws,
				// control falls through to the default handling below.
				return true;
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex, CouponActivity.class
						.getName());
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public class ListViewScrollListener implements OnScrollListener {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * Starts the next page load once the visible range reaches the adapter's count.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (couponAdapter.getCount() == 0) {
				return;
			}

			if ((firstVisibleItem + visibleItemCount) == couponAdapter
					.getCount()) {

				// Loads only when the count ends in 1 and differs from the count at the last load.
				// For example, with 11 items the first call sets lastLoadCount to 11 and requests
				// page 1, and later scroll callbacks at 11 items do nothing. Counts such as 12 or
				// 20 never trigger a load.
				if (couponAdapter.getCount() % 10 == 1
						&& couponAdapter.getCount() != lastLoadCount) {
					lastLoadCount = couponAdapter.getCount();
					pageIndex += 1;

					GetCouponTask couponTask = new GetCouponTask(couponAdapter,
							CouponActivity.this, pageIndex, false, false);

					couponTask.execute();
				}

			}
		}
	}

}
