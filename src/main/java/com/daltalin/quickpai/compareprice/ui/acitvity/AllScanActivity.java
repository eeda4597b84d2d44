/*
 * Builds the app's main list of scanned products and wires its entry points to scanning, keyword
 * comparison, receipts and settings. On creation it reads two preference switches and fills
 * allScanData from one of two sources: history rows joined with the product table in offline mode,
 * or the recent-scan store otherwise. That list feeds a ScanAdapter on a pull-to-refresh list, and
 * when the network is up a product-fetch task runs if nothing local was found. A daemon thread
 * checks for an upgrade and posts to one of two main-thread handlers that show the upgrade dialog.
 * allScanData is shared by the restore, history-loading and save paths, and is written back to
 * ScanDataService on destroy and on a confirmed back-key exit.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.adapter.ScanAdapter;
import com.daltalin.quickpai.business.tasks.GetHistoryDataTask;
import com.daltalin.quickpai.business.tasks.GetLocation;
import com.daltalin.quickpai.business.tasks.GetProductsTask;
import com.daltalin.quickpai.business.thread.AllScanThread;
import com.daltalin.quickpai.business.thread.PhoneInfoThread;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.databasehelper.ScanDataService;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexBean;
import com.daltalin.quickpai.compareprice.download.DownloadNewVersion;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示全部扫描记录的窗体
 */
public class AllScanActivity extends Activity {
	public TextView refrashView;
	public ImageView flash_image;
	public PullToRefreshListView listView;
	public boolean scrollFlag = false;
	private List<HistoryBean> list;
	private GetHistoryDataTask historyTask;
	private HistoryTableService historyService;
	private static final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds the SDK level from Build.VERSION.SDK as a string; getuserBean sends it as the OS
	 * version.
	 */
	public static String androidModel = new StringBuilder(String.valueOf(Build.VERSION.SDK)).toString();
	private List<HistoryBean> barList;
	private ScanAdapter allAdapter;
	public ProgressBar pb;
	public ProgressDialog pBar;
	public LinearLayout refrashLinear;
	public TextView refrashTimeView;
	/**
	 * Menu item ids run consecutively from Menu.FIRST, and onOptionsItemSelected switches on these
	 * same constants.
	 */
	private static final int M_SET = Menu.FIRST;
	private static final int M_SCAN = Menu.FIRST + 1;
	private static final int M_HELP = Menu.FIRST + 2;
	private static final int M_ABOUT = Menu.FIRST + 3;
	private static final int M_EXIT = Menu.FIRST + 4;
	/**
	 * Current rows of the list. It is replaced, not mutated, by restoreScansFromDisk and
	 * getHistoryData, and saveRecentScansToDisk persists whatever it references at that moment.
	 */
	private List<PhoneIndexBean> allScanData = new ArrayList<PhoneIndexBean>();
	/**
	 * Read from the "preferences_history" key and reread in onRestart and on every
	 * pull-to-refresh, so a settings change takes effect without recreating the screen.
	 */
	private boolean historyModel;// true离线 false在线
	/**
	 * Read from "preferences_no_picture" and handed to the adapter and to each fetch task when
	 * they are built.
	 */
	private boolean noPicture;
	/**
	 * Static, and reassigned from the default shared preferences in onCreate, onRestart, onResume
	 * and the refresh listener.
	 */
	public static SharedPreferences prefs;
	/**
	 * Server-side version parsed by the upgrade thread. It is reset to 0 before each check, so a
	 * failed request or parse never looks newer than the installed build.
	 */
	private double i_version = 0;
	/**
	 * Package looked up with getPackageInfo to read versionCode and versionName. The lookup uses
	 * this literal rather than getPackageName().
	 */
	private static final String PACKAGE_NAME = "com.daltalin.quickpai.compareprice.ui.acitvity";
	private ProductTableService productTableService;
	/**
	 * Reused scratch object; getHistoryData overwrites it with the product-table result for each
	 * history row.
	 */
	private ProductBean productBean = new ProductBean();
	private GetProductsTask productTask;
	/**
	 * Download address parsed by the upgrade thread. It is assigned before the upgrade message is
	 * sent, and the dialog's OK button reads it later on the main thread.
	 */
	private String url;
	private ScanDataService scanDataService;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_scan_list);
		// Any exception in setup is logged and swallowed, which can leave later listeners or the
		// upgrade check unwired.
		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			noPicture = prefs.getBoolean("preferences_no_picture", false);
			historyModel = prefs.getBoolean("preferences_history", false);
			scanDataService = new ScanDataService(this);
			productTableService = new ProductTableService(this);
			historyService = new HistoryTableService(this);

			// Offline mode tries the history table first. getHistoryData returns null when there
			// are no barcode rows, so both null and empty fall back to recent scans.
			if (historyModel) {
				allScanData = getHistoryData();
				if (allScanData == null || allScanData.size() == 0) {
					Toast.makeText(this, "历史为空！", Toast.LENGTH_SHORT).show();
					restoreScansFromDisk();
				}
			} else {
				restoreScansFromDisk();
			}
			listView = (PullToRefreshListView) findViewById(R.id.all_scan_list);// 所有的扫描历史记录

			// The adapter receives the list referenced at this moment. Later reassignments of
			// allScanData reach it only through explicit clear/add calls, as in onRestart.
			allAdapter = new ScanAdapter(this, allScanData, noPicture, listView);
			if (HttpUtils.checkNetWork(this)) {
				PhoneInfoThread piThread = new PhoneInfoThread(this);
				piThread.start();
				// Network products are fetched only when neither local source produced rows, so a
				// populated local list is shown without a request.
				if (allScanData == null || allScanData.size() == 0) {
					productTask = new GetProductsTask(allAdapter, this, noPicture);
					productTask.execute();
				}

			}

			ImageView keyImageView = (ImageView) findViewById(R.id.keyword_compare);
			keyImageView.setOnClickListener(keyListener);

			final TextView textView = new TextView(this);
			textView.setText("header");
			listView.setAdapter(allAdapter);

			listView.setOnItemClickListener(onItemListener);
			listView.setOnRefreshListener(RefreshListener);
			ImageView ticketImage = (ImageView) findViewById(R.id.ticket_image);
			ticketImage.setOnClickListener(ticketListener);
			ImageView scanButton = (ImageView) findViewById(R.id.scan_code_button);
			scanButton.setOnClickListener(scanListener);
			// /////下载
			upgradeSoftware();
			hintFirstOpen();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}
	}

	private void hintFirstOpen() {
		// Shows the release-notes dialog once per installed versionCode. With a stored 0 and an
		// installed 12, the dialog shows and 12 is stored; on the next launch 12 equals 12 and
		// nothing appears.
		SharedPreferences preferences = getSharedPreferences("first_hint", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// versionCode已存储好
		int version = preferences.getInt("versionCode", 0);
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int currentVersion = info.versionCode;
		if (version != currentVersion) {
			// The new code is committed before the dialog is shown, so dismissing it or leaving
			// the screen does not bring it back on the next launch.
			editor.putInt("versionCode", currentVersion);
			editor.commit();
			String title = "快拍购物1.11版最新特性";
			String info2 = " 1、喜迎龙年，新春主题启动页火热上线！\n2、优化了线下超市的提示逻辑；\n3、修复了网上商店界面加载的bug；";
			DialogHelper.showAlertDialogWithOneButton(this, title, info2, null);
		}
	}

	/**
	 * 再次进入历史记录列表
	 * 
	 * @return
	 */
	public List<PhoneIndexBean> getHistoryData() {
		// Local list, shadowing the field, and returned to the caller. Every kept history row
		// becomes one PhoneIndexBean enriched from the product table, and the method returns null
		// rather than an empty list when no row qualifies.
		List<PhoneIndexBean> allScanData = new ArrayList<PhoneIndexBean>();
		list = historyService.queryAllItem();
		barList = new ArrayList<HistoryBean>();

		// Only rows with codeType 0 are kept; other code types never reach the list.
		for (HistoryBean bean : list) {
			if (bean.getCodeType() == 0) {
				barList.add(bean);
			}

		}
		if (barList.size() != 0) {
			for (int i = 0; i < barList.size(); i++) {
				PhoneIndexBean scanBean = new PhoneIndexBean();

				HistoryBean historyBean = barList.get(i);
				String clientCode = historyBean.getClientCode();
				// An empty or null clientCode means the numeric code is used both for display and
				// for lookup. For example, an empty clientCode with code 6901234567890 shows
				// "6901234567890" and queries by that long; otherwise the client code string is
				// used for both.
				if (clientCode == null || clientCode.equals("")) {
					long code = historyBean.getCode();
					scanBean.setCode(String.valueOf(code));
					productBean = productTableService.queryProductInfoByCode(code);
				} else {
					scanBean.setCode(String.valueOf(clientCode));
					productBean = productTableService.queryProductInfoByCode(clientCode);
				}
				// When the product table has no match, the row is still added but carries only its
				// code: name, time, price and image stay at the bean's defaults.
				if (productBean != null) {
					if (!TextUtils.isEmpty(productBean.getProductName())) {
						scanBean.setName(productBean.getProductName());
					} else {
						scanBean.setName("未知商品");
					}
					scanBean.setTime(historyBean.getTime());
					// A stored price of 0.0 becomes the string "0.0"; any other value goes through
					// String.valueOf, so 12.5 becomes "12.5".
					if (productBean.getPrice() != 0.0) {
						scanBean.setPrice(String.valueOf(productBean.getPrice()));
					} else {
						scanBean.setPrice("0.0");
					}
					// The id is copied only when positive; otherwise the bean keeps its default,
					// which the item click later passes on as productID.
					if (productBean.getId() > 0) {
						scanBean.setId(productBean.getId());
					}

					if (productBean.getProductImage() != null) {
						// 把这个图片类型的东东转换成源本的类型
						byte[] arraybyte = productBean.getProductImage();
						// The stored image bytes are decoded back into a Bitmap. BitmapFactory
						// returns null for bytes it cannot decode, so the row's bitmap may be
						// null.
						ByteArrayInputStream os = new ByteArrayInputStream(arraybyte, 0, arraybyte.length);
						Bitmap bm = BitmapFactory.decodeStream(os);
						scanBean.setProBitmap(bm);
					}

				}
				allScanData.add(scanBean);
			}
			return allScanData;
		} else {

			return null;

		}
	}

	/************************* 渠道id ***************************************/
	public String getuserBean() throws SecurityException, NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {
		// Builds a JSON string describing channel, device, network and app version. A missing or
		// empty channel resource falls back to a fixed default id.
		String chlId = getResources().getString(R.string.chlId);
		if (chlId == null || chlId.equals("")) {
			chlId = "daltalin";
		}
		UserBean userBean = new UserBean();
		userBean.setChlId(chlId);
		TelephonyManager telManager = null;
		try {
			telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		} catch (Exception e1) {
			ExceptionUtils.printErrorLog(e1, AllScanActivity.class.getName());
		}
		String imei = telManager.getDeviceId();
		// IMSI comes from a fallback chain in getMobileImsi, so it may be a generated value rather
		// than the SIM's.
		String imsi = getMobileImsi(telManager);
		userBean.setImsi(imsi);
		userBean.setImei(imei);
		userBean.setMobileOs("android");
		try {
			// MODEL is a static field, so the Build instance passed to Field.get is ignored and
			// the result equals Build.MODEL.
			Class build_class = Build.class;
			Field field2 = build_class.getField("MODEL");
			String mobileModel = (String) field2.get(new Build());
			userBean.setMobileModel(mobileModel);

			String networkOperator = telManager.getNetworkOperator();
			String mcc = "";
			String mnc = "";
			// The operator string is the MCC followed by the MNC, and only its first five
			// characters are used: "46000" gives mcc "460" and mnc "00". An empty operator leaves
			// both empty.
			if (networkOperator != null && !networkOperator.equals("")) {
				mcc = networkOperator.substring(0, 3);
				mnc = networkOperator.substring(3, 5);
			}
			PackageInfo info = getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			int currentVersion = info.versionCode;
			String osver = androidModel;
			String vername = info.versionName;

			String soft_product = getResources().getString(R.string.app_name);
			// Non-breaking spaces are removed from the app name, then the result is trimmed before
			// it is stored.
			soft_product = soft_product.replaceAll("\u00a0", "");
			userBean.setOsver(osver);
			userBean.setSoft_product(soft_product.trim());
			userBean.setVername(vername);
			userBean.setVer(String.valueOf(currentVersion));
			userBean.setMcc(mcc);
			userBean.setMnc(mnc);

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, AllScanActivity.class.getName());
		}
		try {
			// On a phone whose cell location is not GSM, the cast throws ClassCastException, which
			// is caught here, so cellId and lac are simply left unset.
			GsmCellLocation location = (GsmCellLocation) telManager.getCellLocation();
			int cellid = location.getCid();
			int lac = location.getLac();
			userBean.setCellId((new Integer(cellid)).toString());
			userBean.setLac((new Integer(lac)).toString());
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}
		return userBean.toJsonStr();
	}

	private String getMobileImsi(TelephonyManager telManager) {
		// Fallback order: the SIM subscriber id, then the value saved earlier, then a generated
		// value from UserInfo.imsiMd5Value. A generated value is saved so later launches report
		// the same one.
		String imsi = telManager.getSubscriberId();
		try {
			if ((imsi == null || imsi.equals(""))) {
				imsi = readImsiFromProfile();
			}

			if (imsi == null || imsi.equals("")) {
				imsi = UserInfo.imsiMd5Value();
				saveImsiInfo(imsi);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}
		return imsi;
	}

	/** 保存imsi信息 */
	private void saveImsiInfo(String imsi) {
		try {
			SharedPreferences settings = getSharedPreferences("daltalin", MODE_PRIVATE);
			SharedPreferences.Editor sharedata = settings.edit();
			// Stored under the "imsi" key that readImsiFromProfile reads back.
			sharedata.putString("imsi", imsi);
			sharedata.commit();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}
	}

	/** 读取保存的imsi信息 */
	private String readImsiFromProfile() {
		String imsi = null;
		try {
			SharedPreferences settings = getSharedPreferences("daltalin", MODE_PRIVATE);
			// Absence yields "" rather than null, which the caller treats as missing and so moves
			// on to generating one.
			imsi = settings.getString("imsi", "");
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}
		return imsi;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Work happens only when the "isChanged" preference is true. The flag is reset to false at
		// the end, so one settings change triggers exactly one reload.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		historyModel = prefs.getBoolean("preferences_history", false);
		boolean isChanged = prefs.getBoolean("isChanged", false);
		boolean isOnline = prefs.getBoolean("isOnline", false);
		if (isChanged) {
			// History is shown only when history mode is on and "isOnline" is false; every other
			// combination reloads recent scans and, with network, refetches.
			if (historyModel && !isOnline) {
				allScanData = getHistoryData();
				if (allScanData == null || allScanData.size() == 0) {
					Toast.makeText(this, "历史为空！", Toast.LENGTH_SHORT).show();
					// Empty history falls back to recent scans, which are pushed into the adapter
					// explicitly because restoreScansFromDisk only swaps the field.
					restoreScansFromDisk();
					allAdapter.clear();
					allAdapter.add(allScanData);
				} else {
					allAdapter.clear();
					allAdapter.add(allScanData);
				}
			} else {
				// Replaces allScanData without touching the adapter; the new product task receives
				// allAdapter itself.
				restoreScansFromDisk();
				if (HttpUtils.checkNetWork(this)) {
					PhoneInfoThread piThread = new PhoneInfoThread(this);
					piThread.start();
					productTask = new GetProductsTask(allAdapter, this, noPicture);
					productTask.execute();
				}
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isChanged", false);
			editor.commit();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The picture setting is reread on every resume, but objects already built keep the
			// flag they were given.
			noPicture = prefs.getBoolean("preferences_no_picture", false);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}

		StatisticThread.execute(this, 0, 1); // 首页打点
		// 调用定位
		new GetLocation(this, 3).getLocations();
	}

	PullToRefreshListView.OnRefreshListener RefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Each pull rereads the history switch. In history mode the table is reloaded and
			// shown immediately, and then a GetHistoryDataTask also runs; otherwise only a
			// GetProductsTask runs against the same adapter.
			prefs = PreferenceManager.getDefaultSharedPreferences(AllScanActivity.this);
			historyModel = prefs.getBoolean("preferences_history", false);
			ScanAdapter localAdapter = allAdapter;
			if (historyModel) {
				// The empty list allocated here is replaced by getHistoryData's result on the next
				// line, which may be null.
				List<PhoneIndexBean> list = new ArrayList<PhoneIndexBean>();
				list = getHistoryData();
				if (list == null || list.size() == 0) {
					Toast.makeText(AllScanActivity.this, "历史为空！", Toast.LENGTH_SHORT).show();
					restoreScansFromDisk();
					historyTask = new GetHistoryDataTask(allAdapter, AllScanActivity.this, noPicture);
					historyTask.execute();
				} else {
					allAdapter.clear();
					allAdapter.add(list);
					historyTask = new GetHistoryDataTask(allAdapter, AllScanActivity.this, noPicture);
					historyTask.execute();
				}

			} else {
				productTask = new GetProductsTask(localAdapter, AllScanActivity.this, noPicture);
				productTask.execute();
			}
		}
	};

	public void upgradeSoftware() {
		// Network work runs off the main thread, and the thread is marked daemon. Results reach
		// the UI only through the handlers below.
		Thread t = new Thread() {
			@Override
			public void run() {
				String str = null;
				i_version = 0;
				try {
					// The response is treated as plain text and each value is cut out between an
					// opening and closing tag. A missing tag makes indexOf return -1, and the
					// substring throws, so i_version stays 0. For example,
					// "<versionCode>15</versionCode>" yields "15", then 15.0.
					str = baseRequestManager.getRequest("", "http://update.example/Upgrade/Upgrade.jsp", false);
					String versioncode = str.substring(str.indexOf("<versionCode>") + "<versionCode>".length(),
							str.indexOf("</versionCode>"));
					url = str.substring(str.indexOf("<url>") + "<url>".length(), str.indexOf("</url>"));
					i_version = Double.valueOf(versioncode);
				} catch (Exception e1) {
					ExceptionUtils.printErrorLog(e1, AllScanActivity.class.getName());
				}

				try {
					PackageInfo info = getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
					int currentVersion = info.versionCode;
					// An upgrade is offered only when the server version is strictly greater, as
					// 15.0 > 14. A failed request leaves i_version at 0, so control goes to the
					// else branch.
					if (i_version > currentVersion) {
						String forceUpgrade = str.substring(str.indexOf("<forceUpgrade>")
								+ "<forceUpgrade>".length(), str.indexOf("</forceUpgrade>"));
						boolean forceUp = Boolean.parseBoolean(forceUpgrade);
						// Boolean.parseBoolean accepts "true" in any case; anything else,
						// including a missing value, counts as optional. A forced upgrade does not
						// start AllScanThread here.
						if (forceUp) {
							String notification = str.substring(str.indexOf("<notification>")
									+ "<notification>".length(), str.indexOf("</notification>"));
							// The handlers are created during construction on the main thread, so
							// sending to them moves the dialog onto the UI thread.
							Message m = new Message();
							m.what = 1;
							m.obj = notification;
							updateOwnerHeadIconHandler.sendMessage(m);
						} else {
							String notification = str.substring(str.indexOf("<notification>")
									+ "<notification>".length(), str.indexOf("</notification>"));
							Message m = new Message();
							m.what = 1;
							m.obj = notification;
							updateOwnerHeadIconHandler2.sendMessage(m);
							AllScanThread allScanThread = new AllScanThread(handler2);
							allScanThread.start();
						}
					} else {
						// 原来没有更新，本次登陆也需要发送打点
						AllScanThread allScanThread = new AllScanThread(handler2);
						allScanThread.start();
					}
				} catch (Exception e2) {
					ExceptionUtils.printErrorLog(e2, AllScanActivity.class.getName());
				}

			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Optional-upgrade dialog: OK starts the download from url, and cancel only dismisses, leaving
	 * the screen usable.
	 */
	Handler updateOwnerHeadIconHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			OwnerHeadReciveMessage(msg);
			super.handleMessage(msg);
		}

		/** 处理接收的消息 */
		private void OwnerHeadReciveMessage(Message msg) {
			try {
				new AlertDialog.Builder(AllScanActivity.this)
						.setTitle(R.string.update_tips)
						.setMessage((String) msg.obj)
						.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								DownloadNewVersion down = new DownloadNewVersion(AllScanActivity.this, url);
								down.downloadNewVersion();
							}
						}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
			}
		}
	};
	/**
	 * Forced-upgrade dialog: identical except that cancel also finishes this activity.
	 */
	Handler updateOwnerHeadIconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			OwnerHeadReciveMessage(msg);
			super.handleMessage(msg);
		}

		private void OwnerHeadReciveMessage(Message msg) {
			try {
				new AlertDialog.Builder(AllScanActivity.this)
						.setTitle(R.string.update_tips)
						.setMessage((String) msg.obj)
						.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								DownloadNewVersion down = new DownloadNewVersion(AllScanActivity.this, url);
								down.downloadNewVersion();
							}
						}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								finish();
							}
						}).create().show();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
			}
		}
	};

	private View.OnClickListener ticketListener = new View.OnClickListener() {

		public void onClick(View v) {

			// 进入360小票
			StatisticThread.execute(AllScanActivity.this, 0, 17); // 进入360小票打点
			// tip_360 decides whether to show the intro dialog first or open the receipt screen
			// directly.
			tip_360();
		}
	};

	private View.OnClickListener scanListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StatisticThread.execute(AllScanActivity.this, 0, 13);// 点击扫一扫图标
			try {
				Intent intent = new Intent();
				intent.setClass(AllScanActivity.this, CaptureActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
			}
		}
	};

	private View.OnClickListener keyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StatisticThread.execute(AllScanActivity.this, 0, 16);// 点击比价图标
			try {
				Intent intent = new Intent();
				intent.setClass(AllScanActivity.this, KeyCompareActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
			}

		}

	};

	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is skipped, and the rest are shifted by one to index the adapter, so list
			// position 3 opens adapter item 2.
			if (position != 0) {

				try {
					if (HttpUtils.checkNetWork(AllScanActivity.this)) {

						// Any running product fetch is stopped before navigation so it does not
						// keep working while another screen is shown.
						if (productTask != null) {
							productTask.shutdown();
						}

						Intent intent = new Intent();
						PhoneIndexBean ib = allAdapter.getItem(position - 1);
						int proId = ib.getId();
						// The product page receives only the id and the "firstProductInit" flag;
						// without network the user gets a toast and no navigation.
						intent.putExtra("productID", proId);
						intent.putExtra("firstProductInit", "true");
						intent.setClass(AllScanActivity.this, ProductInfoActivity.class);
						startActivity(intent);
						// 单条历史记录点击统计
						StatisticThread.execute(AllScanActivity.this, proId, 5);
					} else {
						Toast.makeText(AllScanActivity.this, "请连接网络！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
				}
			}

		}
	};
	private View.OnClickListener refrashListener = new View.OnClickListener() {

		public void onClick(View v) {
			// 下拉刷新
			refrashTimeView.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * 接收AllScanThread的结果
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				switch (message.what) {
				case 0:
				case 1:
				case 2:
					String obj = (String) message.obj;
					break;
				default:
					break;
				}

				getSharedPreferences("daltalin", 0).getInt("authon", 0);

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
			}

		}

	};

	/**
	 * 收到内容后打开商品页
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				String content = "";
				// The message's text becomes "content" only for what codes 0 to 2; any other code
				// opens the product page with an empty string.
				pBar.cancel();
				switch (message.what) {
				case 0:
				case 1:
				case 2:
					// 取得从服务器上获得的数据信息
					content = (String) message.obj;
					break;
				default:
					break;
				}

				// 跳到商品页
				Intent intent = new Intent();
				intent.putExtra("content", content);
				intent.putExtra("firstProductInit", "true");
				intent.setClass(AllScanActivity.this, ProductInfoActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
			}

		}

	};

	/**
	 * 监听back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirmation and returns true to consume the key. If showing the dialog
		// throws, control falls through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				DialogHelper.showAlertDialogWithTwoButton(this, getResources().getString(R.string.warm_tips),
						"确定要退出程序吗？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On confirm the fetch is stopped, this activity finishes, recent
								// scans are saved, and the hosting parent activity is finished
								// too.
								if (productTask != null) {
									productTask.shutdown();
								}
								finish();
								saveRecentScansToDisk();
								getParent().finish();

							}
						}, null);
				return true;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Fetches are stopped whenever the screen leaves the foreground; onRestart, refresh and
		// onCreate build new tasks rather than reusing this one.
		if (productTask != null) {
			productTask.shutdown();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the list currently referenced by allScanData, which may have come from history
		// rather than recent scans.
		saveRecentScansToDisk();
	}

	/** 恢复最近扫描的产品信息 */
	private void restoreScansFromDisk() {
		// Swaps the field reference only; callers that need the adapter updated must call clear
		// and add themselves.
		allScanData = scanDataService.queryRecentScanData();
	}

	/** 保存最近扫描的产品信息 */
	private void saveRecentScansToDisk() {
		scanDataService.insert(allScanData);
	}

	private void tip_360() {
		try {
			SharedPreferences settings = getSharedPreferences("daltalin", MODE_PRIVATE);
			// The first tap stores 1 before showing the intro dialog, so the intro appears at most
			// once. The same listener serves both dialog buttons, so either button opens the
			// receipt screen.
			int first_open = settings.getInt("first_click", 0);
			if (first_open == 0) {
				SharedPreferences.Editor eidt = settings.edit();
				eidt.putInt("first_click", 1);
				eidt.commit();
				android.content.DialogInterface.OnClickListener dialogListenter = new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(AllScanActivity.this, Ticket360.class);
						startActivity(intent);
					}
				};
				DialogHelper.showAlertDialogWithTwoButton(this, "小票360功能简介",
						"1、自建小票名\n2、点击右上角扫码按钮，打开摄像头扫码\n" + "3、输入价格自动累加出总价\n4、防止超市结算欺诈", dialogListenter,
						dialogListenter);

			} else {
				Intent intent = new Intent();
				intent.setClass(this, Ticket360.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}
	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		try {
			// The order argument, 0 to 4, fixes the display order independently of the item ids.
			menu.add(0, M_SET, 0, R.string.menu_settings).setIcon(R.drawable.more_setting_unselect);
			menu.add(0, M_SCAN, 1, R.string.menu_scan).setIcon(R.drawable.scan_product_info);
			menu.add(0, M_HELP, 2, R.string.menu_help).setIcon(R.drawable.more_help_unselect);
			menu.add(0, M_ABOUT, 3, R.string.menu_about).setIcon(R.drawable.more_about_unselect);
			menu.add(0, M_EXIT, 4, R.string.menu_exit).setIcon(R.drawable.more_exit_unselect);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单项选择
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			switch (item.getItemId()) {
			case M_SET:
				Intent intentSetting = new Intent(this, PreferencesActivity.class);
				startActivity(intentSetting);
				break;
			case M_SCAN:
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivity(intent);
				break;
			case M_HELP:
				Intent intenthelp = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the help screen from the task when
				// the user relaunches it from the launcher.
				intenthelp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intenthelp.setClassName(this, HelpActivity.class.getName());
				startActivity(intenthelp);
				break;
			case M_ABOUT:
				Intent intentAbout = new Intent(Intent.ACTION_VIEW);
				intentAbout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intentAbout.setClassName(this, NewAboutActivity.class.getName());
				startActivity(intentAbout);
				break;
			case M_EXIT:
				finish();
				break;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AllScanActivity.class.getName());
		}

		// Returns the superclass result rather than true, even for handled items.
		return super.onOptionsItemSelected(item);
	}

}
