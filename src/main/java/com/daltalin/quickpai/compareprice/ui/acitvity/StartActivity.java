/*
 * Shows a full-screen splash screen and moves the user on to mainActivity once a background scan
 * thread reports back. onCreate may paint a cached start image, warns when offline, and starts
 * AllScanThread, whose message to handler leads either to a one-time shortcut prompt or straight
 * to mainActivity. upgradeSoftware polls an upgrade endpoint on a daemon thread and parses tagged
 * text from the reply. It then either posts to updateOwnerHeadIconHandler for a forced-upgrade
 * dialog or falls back to the same scan thread. The fields url, notification and i_version carry
 * results from that thread to the dialog.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltalin.quickpai.business.thread.AllScanThread;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.download.DownloadNewVersion;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

import java.io.FileInputStream;

public class StartActivity extends Activity {
	/**
	 * Download address parsed by upgradeSoftware; the upgrade dialog's OK button hands it to
	 * DownloadNewVersion.
	 */
	private String url;
	private LinearLayout linearLayout;
	/**
	 * Upgrade notice text, written by the upgrade thread before it posts to
	 * updateOwnerHeadIconHandler, which shows it in the dialog.
	 */
	private String notification;
	/**
	 * Server version parsed from the upgrade reply; it stays 0 whenever the fetch or parsing
	 * fails.
	 */
	private double i_version = 0;
	public ProgressDialog pBar;
	private static final String PACKAGE_NAME = "com.daltalin.quickpai.compareprice.ui.acitvity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// The window feature must be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.start);
			linearLayout = (LinearLayout) findViewById(R.id.widget45);
			// 如有缓存的启动图片，用作背景
			SharedPreferences sp = StartActivity.this.getSharedPreferences("daltalin", MODE_PRIVATE);
			int start_image_id = sp.getInt("start_image_id", 0);
			// A stored id of 0 is the default, meaning no image was cached, so the layout's own
			// background is kept.
			if (start_image_id > 0){
				try{
					// Reads "<id>.png", for example "7.png", from the app's private files
					// directory; a missing or bad file only logs and keeps the default background.
					FileInputStream fis = this.openFileInput(start_image_id+".png");
					try{
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						linearLayout.setBackgroundDrawable(drawable);
					}finally{
						fis.close();
					}
				}catch(Exception e){
					ExceptionUtils.printErrorLog(e, StartActivity.class.getName());
				}
			}
			// Being offline only raises a warning; the scan thread still starts.
			if (!HttpUtils.checkNetWork(this)) {
				// 提示网络错误的信息
				Toast.makeText(this, "请连接网络！", Toast.LENGTH_LONG).show();
			}
			// The scan thread reports through handler, which then moves on from the splash screen.
			AllScanThread allScanThread = new AllScanThread(handler);
			allScanThread.start();
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, StartActivity.class.getName());
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				/*处理返回结果*/
				switch (msg.what) {
				case 0:
				case 1:
				case 2:
					String text = (String) msg.obj;
					break;
				default:
					break;
				}
				// Uses the same "daltalin" preferences file as onCreate; mode 0 is MODE_PRIVATE.
				SharedPreferences settings = getSharedPreferences("daltalin", 0);
				int authon=settings.getInt("authon", 0);     //是否需要认证  
				int first_open = settings.getInt("first_open", 0);
				if(first_open==0){  //第一次启动
					// The flag is committed before the dialog shows, so the shortcut prompt
					// appears only on the first launch, even if the user never answers.
					SharedPreferences.Editor eidt = settings.edit();
					eidt.putInt("first_open", 1);
					eidt.commit();
					DialogHelper.showAlertDialogWithTwoButton(StartActivity.this, getResources().getString(R.string.warm_tips), "是否创建桌面图标？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The launcher's install-shortcut broadcast adds a home-screen icon
							// that reopens StartActivity, so the splash screen runs again from the
							// icon.
							Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
							String title = "快拍购物";
							Parcelable icon = Intent.ShortcutIconResource.fromContext(StartActivity.this, R.drawable.icon);// 图标
							Intent i2 = new Intent(StartActivity.this, StartActivity.class);
							addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
							addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
							addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i2);
							sendBroadcast(addIntent);
							
							Intent intent = new Intent();
							intent.setClass(StartActivity.this, mainActivity.class);
							// Each branch finishes the splash screen before starting mainActivity,
							// so Back from mainActivity does not return here.
							StartActivity.this.finish();
							StartActivity.this.startActivity(intent);
						}
					}, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(StartActivity.this, mainActivity.class);
							StartActivity.this.finish();
							StartActivity.this.startActivity(intent);
						}
					});
				}else{
					Intent intent = new Intent();
					intent.setClass(StartActivity.this, mainActivity.class);
					StartActivity.this.finish();
					StartActivity.this.startActivity(intent);
				}
			}catch(Exception e){
				ExceptionUtils.printErrorLog(e, StartActivity.class.getName());
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on first creation.
		StatisticThread.execute(this,0,0);
	}

	/**
	 * The message content is ignored; any message shows the upgrade dialog built from the
	 * notification and url fields.
	 */
	Handler updateOwnerHeadIconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 显示升级提示对话框
			OwnerHeadReciveMessage(msg);
			super.handleMessage(msg);
		}
		private void OwnerHeadReciveMessage(Message msg) {
			try{
				new AlertDialog.Builder(StartActivity.this)
				.setTitle(R.string.update_tips)
				.setMessage(notification)
				.setPositiveButton(
					R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							DownloadNewVersion down = new DownloadNewVersion(StartActivity.this,
									url);
							down.downloadNewVersion();
						}
					})
				.setNegativeButton(
					R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// Declining a forced upgrade closes the splash screen, so mainActivity
							// is never started.
							StartActivity.this.finish();//退出界面
						}
					}).create().show();
			}catch(Exception e){
				ExceptionUtils.printErrorLog(e, StartActivity.class.getName());
			}
		}
	};

	public void upgradeSoftware() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try{
					String response = null;
					// Reset first so a failed fetch or parse leaves 0, which can only beat an
					// installed version code below 0; with 0 the thread takes the no-update
					// branch.
					i_version = 0;
					try {
						// 取新版本版本号，下载地址，是否强制升级，版本升级提示信息
						response = baseRequestManager.getRequest("",
								"http://upgrade.example/Upgrade/Upgrade.jsp", false);
						// The offset 13 is the length of "<versionCode>", so for
						// "<versionCode>12</versionCode>" the substring is "12" and i_version
						// becomes 12.0.
						String versioncode = response
								.substring(response.indexOf("<versionCode>") + 13,
										response.indexOf("</versionCode>"));
						// The offset 5 is the length of "<url>".
						url = response.substring(
								response.indexOf("<url>") + 5,
								response.indexOf("</url>"));
						i_version = Double.valueOf(versioncode);
					} catch (Exception ex) {
						ExceptionUtils.printErrorLog(ex, StartActivity.class.getName());
					}
					// 如果服务器端软件版本更新
					try {
						// The installed version code is read from the package named by
						// PACKAGE_NAME.
						PackageInfo pif = StartActivity.this
								.getPackageManager()
								.getPackageInfo(PACKAGE_NAME, 0);
						int applicationVersion = pif.versionCode;
						if (i_version > applicationVersion) {
							// The offset 14 is the length of "<forceUpgrade>"; any text other than
							// "true", ignoring case, parses as false.
							String forceUpgrade = response.substring(
									response.indexOf("<forceUpgrade>") + 14,
									response.indexOf("</forceUpgrade>"));
							boolean enforceUpdateVersion = Boolean.parseBoolean(forceUpgrade);
							if (enforceUpdateVersion) {
								notification = response.substring(
										response.indexOf("<notification>") + 14,
										response.indexOf("</notification>"));
								Message msgUpdateUserHeadIcon = new Message();
								// 强制升级，弹出升级提示
								msgUpdateUserHeadIcon.what = 1;
								updateOwnerHeadIconHandler
										.sendMessage(msgUpdateUserHeadIcon);
							} else {
								// A non-forced update is treated like no update: the scan thread
								// starts and the normal splash flow continues.
								AllScanThread allScanThread = new AllScanThread(handler);
								allScanThread.start();
							}
						} else {//无新版本时启动判断程序
							AllScanThread allScanThread = new AllScanThread(handler);
							allScanThread.start();
						}
					} catch (Exception ex) {
						ExceptionUtils.printErrorLog(ex, StartActivity.class.getName());
					}
				}catch(Exception e){
					ExceptionUtils.printErrorLog(e, StartActivity.class.getName());
				}
			};
		};
		// As a daemon, this thread does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does not call super, so the Activity's own key handling is skipped; false reports every
		// key as unhandled.
		return false;
	}
}
