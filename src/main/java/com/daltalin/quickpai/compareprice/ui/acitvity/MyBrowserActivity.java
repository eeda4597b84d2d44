/*
 * An activity that shows a web page in an in-app WebView with refresh, stop, back and exit
 * controls. onCreate reads the target URL and a caller name from the launching Intent. When no URL
 * is given, it builds a stat.do URL under baseUrl that carries the user id, IMEI, IMSI and last
 * known location. initWebView then wires the views and loads that URL. The WebViewClient records
 * followed links in currentUrl and switches to the bundled tishi.html asset on load errors or when
 * there is no network. The caller name decides whether the placeholder is hidden and how the back
 * key ends the screen.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.daltalin.quickpai.R;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

@SuppressLint("SdCardPath")
@SuppressWarnings("deprecation")
public class MyBrowserActivity extends Activity {
	
	/**
	 * Used both as the prefix of the default stat.do URL and as the test for whether a starting
	 * page shows the loading dialog.
	 */
	private static final String baseUrl = "http://i.shop.example/youhui/";
	private WebView webView;
	/**
	 * Holds the Intent extra or the built URL until the first load; after that onPageStarted
	 * overwrites it with each page that begins loading.
	 */
	private String url;
	private String clazz;
	private ImageView backImage;
	private ProgressBar progressBar;
	/** 刷新 */
	private LinearLayout refresh;
	/** 停止 */
	private LinearLayout stop;
	/** 回退 */
	private LinearLayout back;
	/** 退出 */
	private LinearLayout exit;
	private LinearLayout llPlaceholder;
	/**
	 * Last non-asset URL passed to shouldOverrideUrlLoading, reloaded when an asset link
	 * containing "refresh" is followed.
	 */
	private String currentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_browser);
			Intent i = getIntent();
			url = i.getStringExtra("url");
			clazz = i.getStringExtra("clazz");
			llPlaceholder = (LinearLayout) findViewById(R.id.my_browser_placeholder);
			// The same two caller names also make onKeyDown finish directly once there is no
			// history left.
			if ("B2CListActivity".equals(clazz) ||"OnlineSuperMarketActivity".equals(clazz)) {
				llPlaceholder.setVisibility(View.GONE);
			}
			// Built only when no URL was passed, giving for example
			// stat.do?uid=...&imei=...&imsi=...&longitude=...&latitude=....
			if (TextUtils.isEmpty(url)) {
				StringBuffer params = new StringBuffer();
				params.append("?uid=").append(UserInfo.getUserID(this));
				params.append("&imei=").append(UserInfo.getIMEI(this));
				params.append("&imsi=").append(UserInfo.getIMSI(this, UserInfo.getIMEI(this)));
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// The network fix is tried first, then GPS, then 0 and 0, so both coordinate
				// parameters are always appended.
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					params.append("&longitude=").append(location.getLongitude());
					params.append("&latitude=").append(location.getLatitude());
				}else{
					Location location_gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location_gps != null) {
						params.append("&longitude=").append(location_gps.getLongitude());
						params.append("&latitude=").append(location_gps.getLatitude());
					} else {
						params.append("&longitude=").append(0);
						params.append("&latitude=").append(0);
					}
				}
				url = baseUrl+"stat.do"+params.toString();
			}
			// Seeded here so a "refresh" link followed before any other navigation reloads the
			// start page.
			currentUrl = url;
			// Must run before CookieSyncManager.getInstance() is used in onPageFinished.
			CookieSyncManager.createInstance(this);
			initWebView();
		} catch (Exception e) {
			// Any setup failure is only logged, and the activity stays open with whatever views
			// were set up.
			ExceptionUtils.printErrorLog(e,  MyBrowserActivity.class.getName());
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		try {
			/** 加载进度 */
			progressBar = (ProgressBar) findViewById(R.id.load_bar);
			/** 返回 */
			backImage = (ImageView) findViewById(R.id.back);
			/** 刷新 */
			refresh = (LinearLayout) findViewById(R.id.linear_refresh); 
			/** 停止 */
			stop = (LinearLayout) findViewById(R.id.linear_stop); 
			/** 回退 */
			back = (LinearLayout) findViewById(R.id.linear_back); 
			/** 退出 */
			exit = (LinearLayout) findViewById(R.id.linear_exit); 
			/** 网络控件 */
			webView = (WebView) findViewById(R.id.web_view);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			/** 数据库存储 */
			webView.getSettings().setDatabaseEnabled(true);
			/** 取消表单数据的缓存 */
			webView.getSettings().setSaveFormData(false);
			/** 设置初始缩放比例 */
			webView.setInitialScale(55);
			/** 设置水平垂直滚动条为不显示 */
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.requestFocus();
			
			// Shared by onPageStarted, which shows it, and onPageFinished, which cancels it.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在加载...");
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					MyBrowserActivity.this.setProgressBarIndeterminateVisibility(false);
					
					// Pushes cookies from the page just loaded to persistent storage after each
					// page.
					CookieSyncManager.getInstance().sync();
					if (pd.isShowing()) {
						pd.cancel();
					}

					super.onPageFinished(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String startUrl, Bitmap favicon) {
					MyBrowserActivity.this.setProgressBarIndeterminateVisibility(true);
					
					// No local variable named url exists here, so this assigns the activity field,
					// not the callback parameter.
					url = startUrl;
					// The loading dialog is shown only for pages under baseUrl, and it is
					// cancelled in onPageFinished whenever it is showing, whatever page finishes.
					if (url.contains(baseUrl)) {
						pd.show();
					}
					
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Any load error replaces the page with the bundled notice page rather than
					// the WebView's own error page.
					webView.loadUrl("file:///android_asset/tishi.html");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {
					// Dial links are handed to the system: "tel:123" yields number "123", while a
					// bare "tel:" or an empty number is ignored.
					if (url.startsWith("tel:")) {
						if (!"tel:".equalsIgnoreCase(url)) {
							String number = url.substring(url.indexOf(":")+1);
							if (!TextUtils.isEmpty(number)) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + number)));
							}
						}
					} else {
						// Asset pages are not recorded, so currentUrl keeps the last real page
						// while the notice page is showing.
						if (!TextUtils.isEmpty(url) && !url.contains("file:///android_asset")) {
							currentUrl = url;
						}
						if (!HttpUtils.checkNetWork(getBaseContext())) {
							webView.loadUrl("file:///android_asset/tishi.html");
						} else {
							if (!TextUtils.isEmpty(url)&& url.contains("refresh")) {
								webView.loadUrl(currentUrl);
							}else{
								webView.loadUrl(url);
							}
						}
					}
					// Always true, because each branch has already started its own load or intent,
					// and the WebView must not load the URL again.
					return true;
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {

				public void onProgressChanged(WebView view, int newProgress) {
					// The window progress scale runs to 10000, so WebView's 0–100 value is
					// multiplied by 100, for example 45 becomes 4500.
					MyBrowserActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
					progressBar.setProgress(newProgress);
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}

				public void onReceivedTitle(WebView view, String title) {
					MyBrowserActivity.this.setTitle(title);
					super.onReceivedTitle(view, title);
				}

			});

			/** 刷新 */
			refresh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					webView.reload();

				}
			});
			/** 后退 */
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					webView.goBack();

				}
			});
			/** 退出 */
			exit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					// Returning false leaves the event unconsumed, so the click listeners on the
					// same views still fire.
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						exit.setBackgroundResource(R.drawable.key_down);
					} else if (ev.getAction() == MotionEvent.ACTION_UP) {
						exit.setBackgroundColor(Color.rgb(1, 1, 1));
					}
					return false;
				}
			});
			/** 刷新 */
			refresh.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						refresh.setBackgroundResource(R.drawable.key_down);
					} else if (ev.getAction() == MotionEvent.ACTION_UP) {
						refresh.setBackgroundColor(Color.rgb(1, 1, 1));
					}
					return false;
				}
			});
			/** 回退 */
			back.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						back.setBackgroundResource(R.drawable.key_down);
					} else if (ev.getAction() == MotionEvent.ACTION_UP) {
						back.setBackgroundColor(Color.rgb(1, 1, 1));
					}
					return false;
				}
			});
			/** 停止 */
			stop.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						stop.setBackgroundResource(R.drawable.key_down);
					} else if (ev.getAction() == MotionEvent.ACTION_UP) {
						stop.setBackgroundColor(Color.rgb(1, 1, 1));
					}
					return false;
				}
			});
			/** 停止 */
			stop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					webView.stopLoading();
				}
			});
			exit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			/** 返回 */
			backImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,  MyBrowserActivity.class.getName());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// The back key first walks the WebView history, and only with no history left does it
			// finish or ask to quit.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			
			// Screens opened from the two named callers close without a confirmation dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK&& ("B2CListActivity".equals(clazz)||"OnlineSuperMarketActivity".equals(clazz)) && !webView.canGoBack()) {
				finish();
				return true;
			}
			
			// All other callers get a confirmation dialog, and the null listener means cancelling
			// just closes it.
			if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
				DialogHelper.showAlertDialogWithTwoButton(this, 
						getResources().getString(R.string.warm_tips), "确定要退出程序吗？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming finishes the tab host that holds this screen, or this
								// screen when it was opened on its own.
								(getParent() != null ? getParent() : MyBrowserActivity.this).finish();
							}
						}, null);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,  MyBrowserActivity.class.getName());
			// Returning false after an exception reports the key as unhandled.
			return false;
		}
	}
}
