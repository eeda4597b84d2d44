/*
 * Runs the keyword price-search screen. It offers typed, spoken or tapped hot-word queries and
 * shows the results, with paging per group. A query fills a SearchBean and hands it to a
 * KeyCompareThread together with a Handler; the Handler receives the reply as a JSON string and
 * rebuilds resultData and a fresh SearchListAdapter on the UI thread. For grouped results,
 * getSearchData lays each group out as a header row, its item rows and a "view more" row. startMap
 * keeps how many items each group already shows, so a "view more" tap can request the next page
 * through handlerMore and addDataToResultData. A fling over the hot-word area swaps which ten of
 * the seventeen word views are visible.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources.NotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.adapter.SearchListAdapter;
import com.daltalin.quickpai.business.tasks.DownKeySearchImageTask;
import com.daltalin.quickpai.business.tasks.GetUserIdTask;
import com.daltalin.quickpai.business.thread.KeyCompareThread;
import com.daltalin.quickpai.business.thread.OnlineShopStatisticsThread;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.KeySearchBean;
import com.daltalin.quickpai.compareprice.share.dataobject.SearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Serves as its own touch listener and gesture listener: onTouch hands every event to
 * mGestureDetector, and the detector calls the gesture methods below on this same object.
 */
public class KeyCompareActivity extends Activity implements OnTouchListener,OnGestureListener{
	/**
	 * Sent with the speech-recognition request and checked in onActivityResult, so that the
	 * wireless-settings screen, started with request code 0, is told apart.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Stays null until the first reply arrives; onResume relies on that to skip image loading
	 * before any search.
	 */
	private SearchListAdapter allAdapter;
	private LinearLayout resultLinear;
	private EditText productEdit;
	private ProgressDialog pBar;
	/**
	 * The type field of the last main search reply. A value of 0 means a flat item list, where
	 * every row opens product details; any other value means grouped rows with headers and "view
	 * more" entries.
	 */
	private int type;
	/**
	 * Rows of the current result list, in display order. A main search replaces the whole list,
	 * while a "view more" reply inserts rows into the list in place.
	 */
	private List<KeySearchBean> resultData = new ArrayList<KeySearchBean>();
	/**
	 * The last query text. The web-search buttons, the click statistics and "view more" paging all
	 * reuse it, so it must be set before a search starts.
	 */
	private String keyWord;
	private LinearLayout keySearch;
	private TextView noKeyWord;
	/**
	 * Position of the last clicked result row. When that row is a "view more" entry,
	 * addDataToResultData uses this position to find the header and to place the new rows.
	 */
	private int endSize;
	private GestureDetector mGestureDetector;
	// 声明要监听的区域
	private LinearLayout layout;
	/**
	 * Read only once, in onCreate. A value of 0 makes every request send IMEI and IMSI instead of
	 * a uid.
	 */
	private int userID;
	/**
	 * True when the user preference turns pictures off. Every image-download task in this class is
	 * then skipped.
	 */
	private boolean noPic;
	TextView t1;
	TextView t3;
	ImageView noSearch;
	ImageView googleImage;
	ImageView baiduImage;
	// 设置搜索次数
	private Map<String, Integer> startMap = new HashMap<String, Integer>();
	// 定义不同的id
	private int[] ids = { R.id.key_text1, R.id.key_text2, R.id.key_text3,
			R.id.key_text4, R.id.key_text5, R.id.key_text6, R.id.key_text7,
			R.id.key_text8, R.id.key_text9, R.id.key_text10, R.id.key_text11,
			R.id.key_text12, R.id.key_text13, R.id.key_text14, R.id.key_text15,
			R.id.key_text16, R.id.key_text17 };
	// 存放id的向量
	private Vector<Integer> temp = new Vector<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.key_word_compare);
		// A single try covers the whole setup, so if any view is missing, every listener after
		// that point is left unset.
		try {
			keySearch = (LinearLayout) findViewById(R.id.key_search_layout);
			t1 = (TextView) findViewById(R.id.text1);
			noKeyWord = (TextView) findViewById(R.id.no_key_word);
			t3 = (TextView) findViewById(R.id.text3);
			noSearch = (ImageView) findViewById(R.id.no_search);
			googleImage = (ImageView) findViewById(R.id.google);
			baiduImage = (ImageView) findViewById(R.id.baidu);
			userID = UserInfo.getUserID(this);
			SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(this);
			// The key defaults to false, so pictures load unless the user has switched them off.
			noPic = config.getBoolean("preferences_no_picture", false);
			productEdit = (EditText) findViewById(R.id.key_word_edit);
			productEdit.setHint("输入商品的名称或关键字");
			ImageView queryImage = (ImageView) findViewById(R.id.scan_location);
			ImageView record_image = (ImageView) findViewById(R.id.record_image);
			// check to see if a recognition activity is present
			PackageManager pm = getPackageManager();
			// The voice button stays usable only when at least one installed activity handles the
			// speech intent; otherwise it is removed from the layout, so the recognizer start
			// never fails for lack of a handler.
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0) {
				record_image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startVoiceRecognitionActivity();
					}
				});
			} else {
				record_image.setVisibility(View.GONE);
			}
			queryImage.setOnClickListener(queryListener);
			// The dialog is not cancelable, so it stays up until a handler calls cancel on the
			// reply. Every query path calls show before starting its thread.
			pBar = new ProgressDialog(this);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCancelable(false);
			ImageView backButton = (ImageView) findViewById(R.id.back);
			backButton.setOnClickListener(backListener);
			ImageView scanImage = (ImageView) findViewById(R.id.linecode);
			scanImage.setOnClickListener(scanListener);
			// The detector reports its callbacks to this activity, which implements
			// OnGestureListener.
			mGestureDetector = new GestureDetector(this);
			layout = (LinearLayout) findViewById(R.id.linear_key_list);
			layout.setOnTouchListener(this);
			// When onTouch returns false, a long-clickable view consumes the down event itself.
			// The later move and up events then keep reaching this listener, and the detector can
			// recognise a fling.
			layout.setLongClickable(true);
			// Picks the first ten hot words at random and fills temp with their ids; onFling later
			// relies on temp holding exactly the views that are shown.
			showText();
			// Gives each of the seventeen hot-word views one click listener. The listener works
			// from the view that was tapped, captured as text.
			for (int i = 0; i < ids.length; i++) {
				final TextView text = (TextView) findViewById(ids[i]);
				text.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Hides the soft keyboard of the search box before any dialog or progress
						// spinner appears.
						InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						m.hideSoftInputFromWindow(productEdit.getWindowToken(), 0);
						// When there is no network, the user only gets a dialog with a shortcut to
						// the wireless settings; no request is sent.
						if (!HttpUtils.checkNetWork(KeyCompareActivity.this)) {
							AlertDialog alertDialog = new AlertDialog.Builder(
									KeyCompareActivity.this).setTitle("温馨提示")
									.setMessage("您的网络不给力，请检查您的网络设置")
									.setPositiveButton("设置", goToWirelessConfig)
									.setNegativeButton("取消",confirmDialogListener)
									.create();
							alertDialog.show();
						} else {
							pBar.setMessage("正在查询，请稍候...");
							pBar.show();
							// All seventeen cases do the same thing with the tapped word. Each
							// builds a request with start 0 and size 10, copies the word into
							// keyWord and the search box, starts the query thread on handler and
							// hides the hot-word area. Only local names differ between cases, so a
							// change must be made in all of them.
							switch (v.getId()) {
							case R.id.key_text1:
								String proValur = text.getText().toString();
								System.out.println("proValur=="+proValur);
								SearchBean searchBean = new SearchBean();
								searchBean.setStart(0);
								searchBean.setSize(10);
								searchBean.setKey(proValur);
								// With no known user id, the device identifiers go with the
								// request instead, and GetUserIdTask is started alongside. The
								// userID field is not updated here, so later requests in this
								// session take the same branch.
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean.setImei(imei);
									searchBean.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean.setUid(userID);
								}
								keyWord = proValur;
								productEdit.setText(keyWord);
								// The thread reports back through handler. Its message what values
								// 0, 1 and 2 are handled there, and the reply string arrives in
								// obj.
								KeyCompareThread codeQueryThread = new KeyCompareThread(searchBean, handler);
								codeQueryThread.start();
								// The hot words are hidden at once; handler hides the same area
								// again when the reply arrives.
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text2:
								String proValur2 = text.getText().toString();
								System.out.println("proValur2=="+proValur2);
								SearchBean searchBean2 = new SearchBean();
								searchBean2.setStart(0);
								searchBean2.setSize(10);
								searchBean2.setKey(proValur2);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean2.setImei(imei);
									searchBean2.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean2.setUid(userID);
								}
								keyWord = proValur2;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread2 = new KeyCompareThread(searchBean2, handler);
								codeQueryThread2.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text3:
								String proValur3 = text.getText().toString();
								System.out.println("proValur3=="+proValur3);
								SearchBean searchBean3 = new SearchBean();
								searchBean3.setStart(0);
								searchBean3.setSize(10);
								searchBean3.setKey(proValur3);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean3.setImei(imei);
									searchBean3.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean3.setUid(userID);
								}
								keyWord = proValur3;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread3 = new KeyCompareThread(searchBean3, handler);
								codeQueryThread3.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text4:
								String proValur4 = text.getText().toString();
								System.out.println("proValur4=="+proValur4);
								SearchBean searchBean4 = new SearchBean();
								searchBean4.setStart(0);
								searchBean4.setSize(10);
								searchBean4.setKey(proValur4);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean4.setImei(imei);
									searchBean4.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean4.setUid(userID);
								}
								keyWord = proValur4;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread4 = new KeyCompareThread(searchBean4, handler);
								codeQueryThread4.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text5:
								String proValur5 = text.getText().toString();
								System.out.println("proValur5=="+proValur5);
								SearchBean searchBean5 = new SearchBean();
								searchBean5.setStart(0);
								searchBean5.setSize(10);
								searchBean5.setKey(proValur5);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean5.setImei(imei);
									searchBean5.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean5.setUid(userID);
								}
								keyWord = proValur5;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread5 = new KeyCompareThread(searchBean5, handler);
								codeQueryThread5.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text6:
								String proValur6 = text.getText().toString();
								System.out.println("proValu6=="+proValur6);
								SearchBean searchBean6 = new SearchBean();
								searchBean6.setStart(0);
								searchBean6.setSize(10);
								searchBean6.setKey(proValur6);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean6.setImei(imei);
									searchBean6.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean6.setUid(userID);
								}
								keyWord = proValur6;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread6 = new KeyCompareThread(searchBean6, handler);
								codeQueryThread6.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text7:
								String proValur7 = text.getText().toString();
								System.out.println("proValur7=="+proValur7);
								SearchBean searchBean7 = new SearchBean();
								searchBean7.setStart(0);
								searchBean7.setSize(10);
								searchBean7.setKey(proValur7);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean7.setImei(imei);
									searchBean7.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean7.setUid(userID);
								}
								keyWord = proValur7;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread7 = new KeyCompareThread(searchBean7, handler);
								codeQueryThread7.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text8:
								String proValur8 = text.getText().toString();
								System.out.println("proValur8=="+proValur8);
								SearchBean searchBean8 = new SearchBean();
								searchBean8.setStart(0);
								searchBean8.setSize(10);
								searchBean8.setKey(proValur8);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean8.setImei(imei);
									searchBean8.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean8.setUid(userID);
								}
								keyWord = proValur8;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread8 = new KeyCompareThread(searchBean8, handler);
								codeQueryThread8.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text9:
								String proValur9 = text.getText().toString();
								System.out.println("proValur9=="+proValur9);
								SearchBean searchBean9 = new SearchBean();
								searchBean9.setStart(0);
								searchBean9.setSize(10);
								searchBean9.setKey(proValur9);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean9.setImei(imei);
									searchBean9.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean9.setUid(userID);
								}
								keyWord = proValur9;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread9 = new KeyCompareThread(searchBean9, handler);
								codeQueryThread9.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text10:
								String proValur10 = text.getText().toString();
								System.out.println("proValur10=="+proValur10);
								SearchBean searchBean10 = new SearchBean();
								searchBean10.setStart(0);
								searchBean10.setSize(10);
								searchBean10.setKey(proValur10);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean10.setImei(imei);
									searchBean10.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean10.setUid(userID);
								}
								keyWord = proValur10;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread10 = new KeyCompareThread(searchBean10, handler);
								codeQueryThread10.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text11:
								String proValur11 = text.getText().toString();
								System.out.println("proValur11=="+proValur11);
								SearchBean searchBean11 = new SearchBean();
								searchBean11.setStart(0);
								searchBean11.setSize(10);
								searchBean11.setKey(proValur11);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean11.setImei(imei);
									searchBean11.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean11.setUid(userID);
								}
								keyWord = proValur11;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread11 = new KeyCompareThread(searchBean11, handler);
								codeQueryThread11.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text12:
								String proValur12 = text.getText().toString();
								System.out.println("proValur12=="+proValur12);
								SearchBean searchBean12 = new SearchBean();
								searchBean12.setStart(0);
								searchBean12.setSize(10);
								searchBean12.setKey(proValur12);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean12.setImei(imei);
									searchBean12.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean12.setUid(userID);
								}
								keyWord = proValur12;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread12 = new KeyCompareThread(searchBean12, handler);
								codeQueryThread12.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text13:
								String proValur13 = text.getText().toString();
								System.out.println("proValur13=="+proValur13);
								SearchBean searchBean13 = new SearchBean();
								searchBean13.setStart(0);
								searchBean13.setSize(10);
								searchBean13.setKey(proValur13);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean13.setImei(imei);
									searchBean13.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean13.setUid(userID);
								}
								keyWord = proValur13;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread13 = new KeyCompareThread(searchBean13, handler);
								codeQueryThread13.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text14:
								String proValur14 = text.getText().toString();
								System.out.println("proValur14=="+proValur14);
								SearchBean searchBean14 = new SearchBean();
								searchBean14.setStart(0);
								searchBean14.setSize(10);
								searchBean14.setKey(proValur14);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean14.setImei(imei);
									searchBean14.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean14.setUid(userID);
								}
								keyWord = proValur14;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread14 = new KeyCompareThread(searchBean14, handler);
								codeQueryThread14.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text15:
								String proValur15 = text.getText().toString();
								System.out.println("proValur15=="+proValur15);
								SearchBean searchBean15 = new SearchBean();
								searchBean15.setStart(0);
								searchBean15.setSize(10);
								searchBean15.setKey(proValur15);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean15.setImei(imei);
									searchBean15.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean15.setUid(userID);
								}
								keyWord = proValur15;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread15 = new KeyCompareThread(searchBean15, handler);
								codeQueryThread15.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text16:
								String proValur16 = text.getText().toString();
								System.out.println("proValur16=="+proValur16);
								SearchBean searchBean16 = new SearchBean();
								searchBean16.setStart(0);
								searchBean16.setSize(10);
								searchBean16.setKey(proValur16);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean16.setImei(imei);
									searchBean16.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean16.setUid(userID);
								}
								keyWord = proValur16;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread16 = new KeyCompareThread(searchBean16, handler);
								codeQueryThread16.start();
								layout.setVisibility(View.GONE);
								break;
							case R.id.key_text17:
								String proValur17 = text.getText().toString();
								System.out.println("proValur17=="+proValur17);
								SearchBean searchBean17 = new SearchBean();
								searchBean17.setStart(0);
								searchBean17.setSize(10);
								searchBean17.setKey(proValur17);
								if (userID == 0) {
									String imei = UserInfo.getIMEI(KeyCompareActivity.this);
									String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
									searchBean17.setImei(imei);
									searchBean17.setImsi(imsi);
									GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
									getUserIdTask.execute();
								} else {
									searchBean17.setUid(userID);
								}
								keyWord = proValur17;
								productEdit.setText(keyWord);
								KeyCompareThread codeQueryThread17 = new KeyCompareThread(searchBean17, handler);
								codeQueryThread17.start();
								layout.setVisibility(View.GONE);
								break;
							default:
								break;
							}
						}
					}
				});
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
	}
	/**
	 * Asks the speech recognizer for free-form text. The answer comes back to onActivityResult
	 * under VOICE_RECOGNITION_REQUEST_CODE.
	 */
	private void startVoiceRecognitionActivity() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Speech recognition demo");
			startActivityForResult(intent,VOICE_RECOGNITION_REQUEST_CODE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
	}

	@Override
	protected void onResume() {
		try {
			if(allAdapter!=null&&!noPic){
				DownKeySearchImageTask downImageTask = new DownKeySearchImageTask(this, allAdapter);
				downImageTask.execute();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
		super.onResume();
	}

	/**
	 * Closes the screen; the activity below it shows again.
	 */
	private OnClickListener backListener = new OnClickListener() {
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	};
	private OnClickListener scanListener = new OnClickListener() {
		public void onClick(View v) {
			try {
				// StatisticThread.execute is called with 0 and 13 before the scanner screen opens,
				// so the statistic is triggered even when the scanner start fails.
				StatisticThread.execute(KeyCompareActivity.this,0,13);
				Intent intent = new Intent();
				intent.setClass(KeyCompareActivity.this, CaptureActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	};
	/**
	 * Searches the typed text. It checks the network first, then rejects an empty or blank query
	 * with a toast.
	 */
	private OnClickListener queryListener = new OnClickListener() {
		public void onClick(View v) {
			try {
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(productEdit.getWindowToken(), 0);
				if (!HttpUtils.checkNetWork(KeyCompareActivity.this)) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							KeyCompareActivity.this).setTitle("温馨提示")
							.setMessage("您的网络不给力，请检查您的网络设置")
							.setPositiveButton("设置", goToWirelessConfig)
							.setNegativeButton("取消", confirmDialogListener)
							.create();
					alertDialog.show();
				} else {
					// The message is set before the empty check, but the spinner only shows once a
					// non-empty query is confirmed.
					pBar.setMessage("正在查询，请稍候...");
					String proValur = productEdit.getEditableText().toString();
					// Spaces around the text are trimmed, so a query of only spaces becomes "" and
					// is rejected.
					proValur = proValur.trim();
					if (proValur == null || proValur.equals("")) {
						Toast.makeText(KeyCompareActivity.this,
								"商品名或关键字不能为空，请重新输入！", Toast.LENGTH_LONG).show();
					} else {
						keyWord = proValur;
						pBar.show();
						SearchBean searchBean = new SearchBean();
						searchBean.setStart(0);
						// A typed search asks for 3 items, while a tapped hot word asks for 10.
						// For grouped replies, startMap then records the count each group actually
						// returned.
						searchBean.setSize(3);
						searchBean.setKey(proValur);
						if (userID == 0) {
							String imei = UserInfo.getIMEI(KeyCompareActivity.this);
							String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
							searchBean.setImei(imei);
							searchBean.setImsi(imsi);
							GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
							getUserIdTask.execute();
						} else {
							searchBean.setUid(userID);
						}
						// The trimmed query is written back, so the search box shows exactly what
						// was sent.
						productEdit.setText(keyWord);
						KeyCompareThread codeQueryThread = new KeyCompareThread(searchBean, handler);
						codeQueryThread.start();
					}
				}

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	};
	/**
	 * Merges a "view more" reply into resultData. startMap holds how many items the group shows;
	 * for example, 3 shown items and a reply of 10 store 13, and the next page starts at 13. The
	 * new rows go in at endSize, endSize+1 and so on, so the clicked "view more" row moves down
	 * and stays last in its group.
	 */
	private void addDataToResultData(SearchBean searchBean){
		try {
			List<KeySearchBean> resultDataList=searchBean.getSearchlist();
			int index=0;
			int type1=searchBean.getInterfaceType();
			// The map key is the reply's interface type as a string. It must match num[1] of the
			// group key that getSearchData stored. A missing key makes the unboxing throw, which
			// the catch below only logs.
			int size=startMap.get(String.valueOf(type1));
			startMap.put(String.valueOf(type1), size+resultDataList.size());
			// the group's header stands above its items shown so far
			String group = resultData.get(endSize - 1 - size).getName();
			// insert the new items in order before the "view more" entry
			for (KeySearchBean bean : resultDataList) {
				bean.setType(group);
				resultData.add(endSize+index, bean);
				index++;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
	}
	/**
	 * Handles replies to main searches. Case 0 parses the JSON reply into a SearchBean; cases 1
	 * and 2 only close the spinner and show an error toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					pBar.cancel();
					String result = (String) msg.obj;
					// The hot-word area is hidden again, which also covers the typed-search path
					// that left it visible.
					LinearLayout keyListLinear = (LinearLayout) findViewById(R.id.linear_key_list);
					keyListLinear.setVisibility(View.GONE);
					SearchBean searchBean1 = new SearchBean();
					searchBean1 = (SearchBean) searchBean1.initWithJsonStr(result);
					// A reply is treated as empty only when both the flat list and the group map
					// are empty. The list is then cleared, and the keyword is offered for a web
					// search instead.
					if(searchBean1.getSearchlist().isEmpty()&&searchBean1.getSearchMap().isEmpty()){
						resultData.clear();
						// An adapter over the emptied list is set, so rows from an earlier search
						// no longer show.
						allAdapter = new SearchListAdapter(KeyCompareActivity.this, resultData);
						((ListView) findViewById(R.id.product_list)).setAdapter(allAdapter);
						allAdapter.notifyDataSetChanged();
						noKeyWord.setText(keyWord);
						keySearch.setVisibility(View.VISIBLE);
						// The listeners are attached only here, so the web-search buttons do
						// nothing until an empty reply has been seen.
						googleImage.setOnClickListener(googleListener);
						baiduImage.setOnClickListener(baiduListener);
					}else {
						// This type decides, in proItemListener, whether a row opens product
						// details or follows the grouped logic.
						type = searchBean1.getType();
						resultLinear = (LinearLayout) findViewById(R.id.linear_result);
						resultLinear.setVisibility(View.VISIBLE);
						keySearch.setVisibility(View.GONE);
						ListView listView = (ListView) findViewById(R.id.product_list);
						resultData.clear();
						// getSearchData builds a new list and resets the startMap entry of each
						// group, so paging begins again from the new reply.
						resultData = getSearchData(searchBean1);
						allAdapter = new SearchListAdapter(KeyCompareActivity.this, resultData);
						listView.setAdapter(allAdapter);
						// Each main reply sets the item listener again on the same list view.
						listView.setOnItemClickListener(proItemListener);
						// Images load after the adapter is set, because the task is given that
						// adapter.
						if (!noPic) {
							DownKeySearchImageTask downImageTask = new DownKeySearchImageTask(KeyCompareActivity.this, allAdapter);
							downImageTask.execute();
						}
					}
					break;
				case 1:
					// Cases 1 and 2 react the same way: the spinner closes and the list stays as
					// it was.
					pBar.cancel();
					Toast.makeText(KeyCompareActivity.this, "数据传输错误！",Toast.LENGTH_LONG).show();
					break;
				case 2:
					pBar.cancel();
					Toast.makeText(KeyCompareActivity.this, "数据传输错误！",Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	};
	/**
	 * Opens a web search for keyWord in the in-app browser. keyWord then holds the query whose
	 * reply was empty.
	 */
	private OnClickListener googleListener = new OnClickListener(){
		public void onClick(View v) {
			try {
				Intent mIntent = new Intent(KeyCompareActivity.this,MyBrowserActivity.class);
				// keyWord is URL-encoded into the query.
				String url = "http://www.google.com.hk/search?q="+Uri.encode(keyWord);
				mIntent.putExtra("url", url);
				startActivity(mIntent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	};
	/**
	 * Opens the same query on the other search engine, URL-encoded in the same way.
	 */
	private OnClickListener baiduListener = new OnClickListener(){
		public void onClick(View v) {
			try {
				Intent mIntent = new Intent(KeyCompareActivity.this,MyBrowserActivity.class);
				String url = "http://www.baidu.com/s?wd="+Uri.encode(keyWord);
				mIntent.putExtra("url", url);
				startActivity(mIntent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	};
	/**
	 * Handles "view more" replies. It differs from handler in that it inserts rows through
	 * addDataToResultData instead of replacing the list, and it never checks for an empty reply.
	 */
	private Handler handlerMore = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					pBar.cancel();
					String result = (String) msg.obj;
					SearchBean searchBean1 = new SearchBean();
					searchBean1 = (SearchBean) searchBean1.initWithJsonStr(result);
					LinearLayout keyListLinear = (LinearLayout) findViewById(R.id.linear_key_list);
					keyListLinear.setVisibility(View.GONE);
					resultLinear = (LinearLayout) findViewById(R.id.linear_result);
					resultLinear.setVisibility(View.VISIBLE);
					ListView listView = (ListView) findViewById(R.id.product_list);
					// The rows must be merged before the new adapter is built, since the adapter
					// is made over resultData as it then stands.
					addDataToResultData(searchBean1);
					allAdapter = new SearchListAdapter(KeyCompareActivity.this, resultData);
					listView.setAdapter(allAdapter);
					allAdapter.notifyDataSetChanged();
					if (!noPic) {
						DownKeySearchImageTask downImageTask = new DownKeySearchImageTask(KeyCompareActivity.this, allAdapter);
						downImageTask.execute();
					}
					break;
				case 1:
					pBar.cancel();
					Toast.makeText(KeyCompareActivity.this, "数据传输错误！",Toast.LENGTH_LONG).show();
					break;
				case 2:
					pBar.cancel();
					Toast.makeText(KeyCompareActivity.this, "数据传输错误！",Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	};
	/**
	 * Reacts to a tap on a result row. It stores the position in endSize first, which a later
	 * "view more" reply needs to place its rows.
	 */
	private OnItemClickListener proItemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				KeySearchBean keySearchBean = resultData.get(position);
				endSize = position;
				// Replies of type 0 hold only plain items, so every row leads to the product
				// screen by its product id.
				if (type == 0) {
					int proId = keySearchBean.getProductID();
					Intent mIntent = new Intent();
					mIntent.putExtra("productID", proId);
					mIntent.putExtra("firstProductInit", "true");
					mIntent.setClass(KeyCompareActivity.this, ProductInfoActivity.class);
					startActivity(mIntent);
				} else {
					String type1 = keySearchBean.getType();
					// Property 0 marks an item row. Rows with property 1 are group headers and
					// fall through both branches, so a tap on a header does nothing.
					if (keySearchBean.getProperty()==0) {
						String clickUrl = keySearchBean.getUrl();
						String clickName = keySearchBean.getName();
						// A click statistic of kind 1 is started for every item click. It carries
						// the keyword, the group type, the user id and the item's url and name.
						OnlineShopStatisticsThread postStatisticsTask = new OnlineShopStatisticsThread(
								1, keyWord,
								type1, userID, clickUrl,clickName);
						postStatisticsTask.start();
						Intent mIntent = new Intent();
						long taobaoID = keySearchBean.getTaobaoID();
						// A nonzero Taobao id opens the app's own redirect URL. Otherwise a second
						// statistic, kind 2, is posted and the browser opens the item's own url.
						if (taobaoID != 0) {
							String url = "http://i.shopcompare.example/taobao/get.do?num_iid=" + taobaoID + "&click_url="
									+ Uri.encode(keySearchBean.getUrl()) + "&user_id="+ userID;
							mIntent.putExtra("url", url);
						} else {
							OnlineShopStatisticsThread postStatisticsTaskGoods = new OnlineShopStatisticsThread(
									2, keyWord,
									type1, userID, clickUrl, clickName);
							postStatisticsTaskGoods.start();
							mIntent.putExtra("url", clickUrl);
						}
						mIntent.setClass(KeyCompareActivity.this,MyBrowserActivity.class);
						startActivity(mIntent);
					} else if(keySearchBean.getProperty()==2){
						pBar.show();
						SearchBean searchBean = new SearchBean();
						// The offset saved for this group, so paging goes on after the items
						// already shown.
						int start=startMap.get(String.valueOf(type1));
						// Example: a group that shows 3 items sends start 3 and size 10;
						// addDataToResultData then raises the stored count to 13.
						searchBean.setStart(start);
						searchBean.setSize(10);
						if (userID == 0) {
							String imei = UserInfo.getIMEI(KeyCompareActivity.this);
							String imsi = UserInfo.getIMSI(KeyCompareActivity.this,imei);
							searchBean.setImei(imei);
							searchBean.setImsi(imsi);
							GetUserIdTask getUserIdTask = new GetUserIdTask(KeyCompareActivity.this);
							getUserIdTask.execute();
						} else {
							searchBean.setUid(userID);
						}
						// The type must parse as an int. A NumberFormatException is the only
						// exception this listener catches; any other exception leaves the method.
						searchBean.setInterfaceType(Integer.valueOf(type1));
						searchBean.setKey(keyWord);
						// The reply goes to handlerMore, so it is merged into the list rather than
						// replacing it.
						KeyCompareThread codeQueryThread = new KeyCompareThread(searchBean, handlerMore);
						codeQueryThread.start();
					}
				}
			} catch (NumberFormatException e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	};

	/**
	 * Only closes the no-network dialog.
	 */
	private DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	/**
	 * Opens the system wireless settings with request code 0. onActivityResult ignores that code,
	 * so no search restarts on return.
	 */
	private DialogInterface.OnClickListener goToWirelessConfig = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS),0);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE&& resultCode == RESULT_OK) {
			try {
				ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Index 0 holds the recognizer's first candidate; an empty or null result list
				// throws, and the catch only logs it.
				String proValur = thingsYouSaid.get(0);
				productEdit.setText(proValur);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
			}
		}
	}
	/**
	 * Linear check whether result is among the ids in vector. The scan does not stop at a match,
	 * and it returns false for an empty vector.
	 */
	public boolean checkSame(int result, Vector<Integer> vector) {
		boolean result1 = false;
		try {
			for (Iterator localIterator = vector.iterator(); localIterator.hasNext();) {
				int i = ((Integer) localIterator.next()).intValue();
				if (result == i) {
					result1 = true;
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
		return result1;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * Any fling over the hot-word area runs the fade animation on every word shown, hides it and
	 * clears temp. The words are refilled only if the finger moved more than 5 pixels on either
	 * axis.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			for (Iterator localIterator = temp.iterator(); localIterator
					.hasNext();) {
				int i = ((Integer) localIterator.next()).intValue();
				TextView textViews = (TextView) findViewById(i);
				setFirstAnimation(textViews);
				// GONE is set right after the animation starts.
				textViews.setVisibility(View.GONE);
			}
			// temp must be emptied before showText1, or its retry loop could not pick the old
			// words again.
			temp.clear();
			// With a movement of 5 pixels or less, every word stays hidden until the next larger
			// fling.
			if ((Math.abs(e1.getX() - e2.getX()) > 5.0f)
					|| (Math.abs(e1.getY() - e2.getY()) > 5.0f)) {
				showText1();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * The detector's result is returned; it returns true when a fling was handled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);

	}

	/**
	 * Shows ten different hot words chosen at random from ids and records each in temp. This needs
	 * at least ten ids, because a repeat pick is retried until ten distinct ones are found.
	 */
	public void showText() {
		for (int i = 0; i < 10; i++){
			try {
				// Math.random() is below 1, so flag runs from 0 to ids.length - 1, which is 0 to
				// 16 for the seventeen ids.
				int flag = (int) (Math.random() * ids.length);
				if (checkSame(ids[flag], temp)) {
					// A duplicate pick is undone by stepping i back, so the loop runs until ten
					// new ids are added, whatever number of draws that takes.
					i--;
				} else {
					temp.add(ids[flag]);
					TextView text = (TextView) findViewById(ids[flag]);
					text.setVisibility(View.VISIBLE);
					setAnimation(text);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
				// The first exception ends the fill, which can leave fewer than ten words shown.
				break;
			}
		}
	}

	/**
	 * Shows ten different hot words in the same way as showText. Each word's animation depends on
	 * where its bottom edge lies on the screen.
	 */
	public void showText1() {
		for (int i = 0; i < 10; i++) {
			try {
				int k = (int) (Math.random() * ids.length);
				if (checkSame(ids[k], temp)) {
					i--;
				} else {
					temp.add(ids[k]);
					TextView text = (TextView) findViewById(ids[k]);
					text.setVisibility(View.VISIBLE);
					int[] ia = new int[2];
					// getLocationOnScreen writes x to ia[0] and y to ia[1]. i3 is the bottom edge:
					// the top y plus the view's height.
					text.getLocationOnScreen(ia);
					int i1 = ia[0];
					int i2 = ia[1];
					int i3 = i2
							+ text.getHeight();
					System.out.println("i3===" + i3);
					// A bottom edge below 350 gets the down animation and one above 350 gets the
					// up animation; exactly 350 gets no animation.
					if (i3 > 350) {
						setDownAnimation(text);
					} else if (i3 < 350) {
						setUpAnimation(text);
					}
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
				break;
			}
		}
	}

	/**
	 * Plays the first_alpha animation. It has no catch, so a missing resource goes up to the
	 * caller, onFling.
	 */
	public void setFirstAnimation(TextView textView) {
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.first_alpha);
		textView.startAnimation(animation);
	}

	public void setUpAnimation(TextView textView) {
		try {
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.up_alpha);
			textView.startAnimation(animation);
		} catch (NotFoundException e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
	}

	public void setDownAnimation(TextView textView) {
		try {
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.down_alpha);
			textView.startAnimation(animation);
		} catch (NotFoundException e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
	}

	public void setAnimation(TextView textView) {
		try {
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.alpha);
			textView.startAnimation(animation);
		} catch (NotFoundException e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
	}

	/**
	 * Turns a reply into display rows, each marked by property. Type 0 gives plain item rows
	 * (property 0). Any other type gives, for each map key, a header (property 1), the group's
	 * items and a "view more" row (property 2). The keys come in the map's keySet order, so group
	 * order follows the map the parser built.
	 */
	private List<KeySearchBean> getSearchData(SearchBean searchBean){
		List<KeySearchBean> listBey=null;
		try {
			listBey=new ArrayList<KeySearchBean>();
			// Flat replies carry no groups, so no startMap entries are made and no "view more"
			// rows can appear.
			if(searchBean.getType()==0){
				List<KeySearchBean> list = searchBean.getSearchlist();
				for (KeySearchBean keySearchBean : list) {
					keySearchBean.setProperty(0);
					listBey.add(keySearchBean);
				}
			}else{
				Map<String, List<KeySearchBean>> map = searchBean.getSearchMap();
				Set<String> sets = map.keySet();
				for (String key : sets) {
					KeySearchBean searchBean2=new KeySearchBean();
					// A key is split at "_": part 0 becomes the header text and each item's type,
					// part 1 becomes the "view more" row's type. A key without "_" makes num[1]
					// throw, which this catch of NotFoundException does not handle.
					String []num=key.split("_");
					searchBean2.setName(num[0]);
					searchBean2.setProperty(1);
					listBey.add(searchBean2);
					List<KeySearchBean> list = map.get(key);
					for (KeySearchBean keySearchBean : list) {
						keySearchBean.setProperty(0);
						// Items get the group name as their type. addDataToResultData does the
						// same for paged items, read from the header row.
						keySearchBean.setType(num[0]);
						listBey.add(keySearchBean);
					}
					// The closing row of the group. Its label comes from the view_more string, and
					// its type ties it to the group's startMap entry.
					KeySearchBean searchBean3=new KeySearchBean();
					searchBean3.setName(getResources().getString(R.string.view_more));
					searchBean3.setProperty(2);
					searchBean3.setType(num[1]);
					// The next "view more" of the group asks from after the items shown.
					startMap.put(num[1], list.size());
					listBey.add(searchBean3);
				}
			}
		} catch (NotFoundException e) {
			ExceptionUtils.printErrorLog(e,KeyCompareActivity.class.getName());
		}
		// Returns a list that holds only the rows built before an exception, since the catch
		// covers only NotFoundException.
		return listBey;
	}
}
