/*
 * Shows a menu screen of eight touchable rows that open settings, sharing, an update check,
 * feedback, partners, help, about and exit. Each row's LinearLayout has this activity as its touch
 * listener. A press repaints the row in its selected look, and a release or cancel repaints it
 * back. Only a release starts the row's action. The update check runs on a background thread that
 * reads the installed version code, fetches a tagged text reply from a server, cuts fields out of
 * it by substring, stores them in fields and posts a message to updateChickHandler, which shows
 * the matching dialog.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.download.DownloadNewVersion;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

/**
 * Serves as the touch listener for every row, so all row behaviour goes through onTouch, keyed on
 * the touched view's id.
 */
public class MoreTabActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	
	/**
	 * Row containers; their ids are the keys the switches in onTouch test, and each gets the touch
	 * listener in setupView.
	 */
	private LinearLayout layoutSetting;
	private LinearLayout layoutRecommend;
	private LinearLayout layoutCheckUpate;
	private LinearLayout layoutFacebook;
	private LinearLayout layoutPartners;
	private LinearLayout layoutHelp;
	private LinearLayout layoutAbout;
	private LinearLayout layoutExit;

	/**
	 * Row icons, swapped between their *_select and *_unselect drawables as a row is pressed and
	 * released.
	 */
	private ImageView imageSetting;
	private ImageView imageRecommend;
	private ImageView imageCheckUpdate;
	private ImageView imageFacebook;
	private ImageView imagePartner;
	private ImageView imagegHelp;
	private ImageView imageAbout;
	private ImageView imageExit;
	
	/**
	 * Row labels, turned white while pressed and black otherwise.
	 */
	private TextView txtSetting;
	private TextView txtRecommend;
	private TextView txtCheckUpdate;
	private TextView txtFacebook;
	private TextView txtPartners;
	private TextView txtHelp;
	private TextView txtAbout;
	private TextView txtExit;
	
	/**
	 * Trailing row images toggled between more_row_select and more_row_unselect.
	 */
	private ImageView settingRow;
	private ImageView recommendRow;
	private ImageView checkUpdateRow;
	private ImageView facebookRow;
	private ImageView helpRow;
	private ImageView aboutRow;
	private ImageView exitRow;
	
	/**
	 * Raw server reply from the update check, written and parsed only on the worker thread.
	 */
	private String upgradeResponse = null;
	/**
	 * Installed version code, read on the worker thread; if the package lookup throws it keeps its
	 * prior value, 0 at first, so any positive server version then counts as newer.
	 */
	private int currentVersion;
    private String versionName;
	/**
	 * Update text and download address parsed by the worker thread and later read by the handler's
	 * dialog, so they are assigned before the message is sent.
	 */
	private String notification;
	private String url;
	private ProgressDialog pBar;
	/**
	 * The "already newest" dialog is posted only while this equals 1.
	 */
	private int countNumber = 1;
	
	
	/**
	 * Inflates more_tab and wires the rows; a failure in either step is only logged, so the screen
	 * may show without touch handling.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.more_tab);
			setupView();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, mainActivity.class.getName());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sends statistic code 4 on every resume, not only after the first creation.
		StatisticThread.execute(MoreTabActivity.this, 0, 4);
	}
	
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout and would
	 * return null before it.
	 */
	private void setupView() {
		try {
			layoutSetting = (LinearLayout) findViewById(R.id.layout_setting);
			layoutRecommend = (LinearLayout) findViewById(R.id.layout_recommend);
			layoutCheckUpate = (LinearLayout) findViewById(R.id.layout_check_update);
			layoutFacebook = (LinearLayout) findViewById(R.id.layout_facebook);
			layoutPartners = (LinearLayout) findViewById(R.id.layout_partners);
			layoutHelp = (LinearLayout) findViewById(R.id.layout_help);
			layoutAbout = (LinearLayout) findViewById(R.id.layout_about);
			layoutExit = (LinearLayout) findViewById(R.id.layout_exit);
			imageSetting = (ImageView) findViewById(R.id.image_set);
			imageRecommend = (ImageView) findViewById(R.id.image_recommend);
			imageCheckUpdate = (ImageView) findViewById(R.id.image_check_update);
			imageFacebook = (ImageView) findViewById(R.id.image_facebook);
			imagePartner = (ImageView) findViewById(R.id.image_partner);
			imagegHelp = (ImageView) findViewById(R.id.image_help);
			imageAbout = (ImageView) findViewById(R.id.image_about);
			imageExit = (ImageView) findViewById(R.id.image_exit);
			txtSetting = (TextView) findViewById(R.id.more_setting_txt);
			txtRecommend = (TextView) findViewById(R.id.more_recommend_txt);
			txtCheckUpdate = (TextView) findViewById(R.id.more_check_update_txt);
			txtFacebook = (TextView) findViewById(R.id.more_facebook_txt);
			txtPartners = (TextView) findViewById(R.id.more_partners_txt);
			txtHelp = (TextView) findViewById(R.id.more_help_txt);
			txtAbout = (TextView) findViewById(R.id.more_about_txt);
			txtExit = (TextView) findViewById(R.id.more_exit_txt);
			settingRow = (ImageView) findViewById(R.id.more_setting_row);
			recommendRow = (ImageView) findViewById(R.id.more_recommend_row);
			checkUpdateRow = (ImageView) findViewById(R.id.more_check_update_row);
			facebookRow = (ImageView) findViewById(R.id.more_facebook_row);
			helpRow = (ImageView) findViewById(R.id.more_help_row);
			aboutRow = (ImageView) findViewById(R.id.more_about_row);
			exitRow = (ImageView) findViewById(R.id.more_exit_row);
			// Only touch listeners are attached; both the press highlight and the row's action
			// come from onTouch.
			layoutSetting.setOnTouchListener(this);
			layoutRecommend.setOnTouchListener(this);
			layoutFacebook.setOnTouchListener(this);
			layoutPartners.setOnTouchListener(this);
			layoutHelp.setOnTouchListener(this);
			layoutAbout.setOnTouchListener(this);
			layoutExit.setOnTouchListener(this);
			layoutCheckUpate.setOnTouchListener(this);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, mainActivity.class.getName());
		}

	}
	
	/**
	 * Routes a click by view id to the same screens as onTouch, but with a different share text
	 * and MIME type for the recommend row.
	 */
	@Override
	public void onClick(View v) {
		try {			
			switch (v.getId()) {
			case R.id.layout_setting:
				Intent intentSetting = new Intent(this,PreferencesActivity.class);
				startActivity(intentSetting);     
				break;
			case R.id.layout_recommend:
				String contents = "快拍应用";
				Intent intent = new Intent(Intent.ACTION_SEND,
						Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, contents);
				intent.setType("image/png");
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(Intent.createChooser(intent, null));
				break;
			case R.id.layout_facebook:
				String url = "http://www.feedback-board.example/feedback/pages/Guestbook/list.do";
				Uri uri = Uri.parse(url);
				Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent1);
				break;
			case R.id.layout_partners:
				Intent intentPartners = new Intent(Intent.ACTION_VIEW);
				intentPartners.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);  
				intentPartners.setClassName(this, PartnersActivity.class.getName());
				startActivity(intentPartners);
				break;
			case R.id.layout_help:
				Intent intenthelp= new Intent(Intent.ACTION_VIEW);
				intenthelp.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intenthelp.setClassName(this, HelpActivity.class.getName());
				startActivity(intenthelp);
				break;
			case R.id.layout_about:
				Intent intentAbout = new Intent(Intent.ACTION_VIEW);
				intentAbout.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);  
				intentAbout.setClassName(this, NewAboutActivity.class.getName());
				startActivity(intentAbout);
				break;
			case R.id.layout_exit:
				// Finishes only this activity, whereas the exit row in onTouch finishes the
				// parent.
				this.finish();
				break;
			default:
				break;
			}
		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, MoreTabActivity.class.getName());
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key asks for confirmation instead of leaving directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// The confirm button finishes the parent activity, which getParent returns when
				// this activity is embedded in another; passing null gives the second button no
				// listener.
				DialogHelper.showAlertDialogWithTwoButton(MoreTabActivity.this, getResources().getString(R.string.warm_tips), "确定要退出程序吗？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MoreTabActivity.this.getParent().finish();
					}
				}, null );
				// Consuming the key here keeps the default back handling from finishing this
				// activity while the dialog is open.
				return true;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, MoreTabActivity.class.getName());
			}
			
		}
		// Other keys, and a back press whose dialog failed to show, get the default handling.
		return super.onKeyDown(keyCode, event);

		
	}

	/**
	 * Paints the touched row and runs its action. Each switch case repaints only the views of the
	 * row whose id matched.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {			
			// Returning true for ACTION_DOWN is what makes Android deliver the later UP or CANCEL
			// of the same gesture to this listener.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.layout_setting:
					// Pressed look: orange background, white text, and the select variants of the
					// icon and the row image.
					layoutSetting.setBackgroundColor(Color.rgb(245,112,36));
					imageSetting.setImageResource(R.drawable.more_setting_select);
					txtSetting.setTextColor(Color.WHITE);
					settingRow.setImageResource(R.drawable.more_row_select);
					break;
				case R.id.layout_recommend:
					layoutRecommend.setBackgroundColor(Color.rgb(245,112,36));
					imageRecommend.setImageResource(R.drawable.more_recommend_select);
					txtRecommend.setTextColor(Color.WHITE);
					recommendRow.setImageResource(R.drawable.more_row_select);
					break;
				case R.id.layout_check_update:
					layoutCheckUpate.setBackgroundColor(Color.rgb(245,112,36));
					imageCheckUpdate.setImageResource(R.drawable.more_check_update_select);
					txtCheckUpdate.setTextColor(Color.WHITE);
					checkUpdateRow.setImageResource(R.drawable.more_row_select);
					break;
				case R.id.layout_facebook:
					layoutFacebook.setBackgroundColor(Color.rgb(245,112,36));
					imageFacebook.setImageResource(R.drawable.more_facebook_select);
					txtFacebook.setTextColor(Color.WHITE);
					facebookRow.setImageResource(R.drawable.more_row_select);
					break;
				case R.id.layout_partners:
					layoutPartners.setBackgroundColor(Color.rgb(245,112,36));
					imagePartner.setImageResource(R.drawable.more_parter_select);
					txtPartners.setTextColor(Color.WHITE);
					helpRow.setImageResource(R.drawable.more_row_select);
					break;
				case R.id.layout_help:
					layoutHelp.setBackgroundColor(Color.rgb(245,112,36));
					imagegHelp.setImageResource(R.drawable.more_help_select);
					txtHelp.setTextColor(Color.WHITE);
					helpRow.setImageResource(R.drawable.more_row_select);
					break;
				case R.id.layout_about:
					layoutAbout.setBackgroundColor(Color.rgb(245,112,36));
					imageAbout.setImageResource(R.drawable.more_about_select);
					txtAbout.setTextColor(Color.WHITE);
					aboutRow.setImageResource(R.drawable.more_row_select);
					break;
				case R.id.layout_exit:
					layoutExit.setBackgroundColor(Color.rgb(245,112,36));
					imageExit.setImageResource(R.drawable.more_exit_select);
					txtExit.setTextColor(Color.WHITE);
					exitRow.setImageResource(R.drawable.more_row_select);
					break;
				default:
					break;
				}			
				return true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP  || event.getAction() == MotionEvent.ACTION_CANCEL) {
				
				// CANCEL arrives when the gesture is taken away, for example by a scrolling
				// parent. It restores the normal look but launches nothing, since every action is
				// guarded by an ACTION_UP check.
				switch (v.getId()) {
				case R.id.layout_setting:
					layoutSetting.setBackgroundColor(Color.WHITE);
					imageSetting.setImageResource(R.drawable.more_setting_unselect);
					txtSetting.setTextColor(Color.BLACK);
					settingRow.setImageResource(R.drawable.more_row_unselect);
					if(event.getAction() == MotionEvent.ACTION_UP){
						Intent intentSetting = new Intent(MoreTabActivity.this,PreferencesActivity.class);
						startActivity(intentSetting); 
					}
					break;
				case R.id.layout_recommend:
					layoutRecommend.setBackgroundColor(Color.WHITE);
					imageRecommend.setImageResource(R.drawable.more_recommend_unselect);
					txtRecommend.setTextColor(Color.BLACK);
					recommendRow.setImageResource(R.drawable.more_row_unselect);
					if(event.getAction() == MotionEvent.ACTION_UP){
						// Sends the fixed share text through an untitled chooser, so the user
						// picks the app that sends it.
						String contents = "我正在使用快拍购物，很不错的比价软件，你也试试吧，下载地址http://m.app-download.example/";
						Intent intent = new Intent(Intent.ACTION_SEND,
								Uri.parse("mailto:"));
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
						intent.putExtra(Intent.EXTRA_TEXT, contents);
						intent.setType("text/plain");
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(Intent.createChooser(intent, null));
					}
					// Statistic code 11 is sent on cancel as well as on release.
					StatisticThread.execute(MoreTabActivity.this, 0, 11);
					break;
				case R.id.layout_check_update:
					layoutCheckUpate.setBackgroundColor(Color.WHITE);
					imageCheckUpdate.setImageResource(R.drawable.more_check_update_unselect);
					txtCheckUpdate.setTextColor(Color.BLACK);
					checkUpdateRow.setImageResource(R.drawable.more_row_unselect);
					if(event.getAction() == MotionEvent.ACTION_UP){
						
						// Checks connectivity before starting the worker thread. Offline, it shows
						// a toast and returns false at once, which also skips the code 12
						// statistic below.
						if (HttpUtils.checkNetWork(MoreTabActivity.this))
							upgradeSoftware();
						else {
							Toast.makeText(MoreTabActivity.this, "请连接网络！",
									Toast.LENGTH_LONG).show();
							return false;
						}
					}
					StatisticThread.execute(MoreTabActivity.this, 0, 12);
					break;
				case R.id.layout_facebook:
					layoutFacebook.setBackgroundColor(Color.WHITE);
					imageFacebook.setImageResource(R.drawable.more_facebook_unselect);
					txtFacebook.setTextColor(Color.BLACK);
					facebookRow.setImageResource(R.drawable.more_row_unselect);
					// Despite the row's ids, a release here opens FeedbackInfoActivity inside the
					// app.
					if(event.getAction() == MotionEvent.ACTION_UP){
						Intent intent = new Intent();
						intent.setClass(this, FeedbackInfoActivity.class);	
						startActivity(intent);    

					}

					break;
				case R.id.layout_partners:
					// These rows launch before restoring their look; both happen in the same call,
					// so the user never sees the pressed state linger.
					if(event.getAction() == MotionEvent.ACTION_UP){
						Intent intentPartners = new Intent(Intent.ACTION_VIEW);
						intentPartners.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
						intentPartners.setClassName(this, PartnersActivity.class.getName());
						startActivity(intentPartners);
					}
					layoutPartners.setBackgroundColor(Color.WHITE);
					imagePartner.setImageResource(R.drawable.more_partner_unselect);
					txtPartners.setTextColor(Color.BLACK);
					helpRow.setImageResource(R.drawable.more_row_unselect);
					break;
				case R.id.layout_help:
					if(event.getAction() == MotionEvent.ACTION_UP){
						Intent intenthelp = new Intent(Intent.ACTION_VIEW);
						intenthelp.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
						intenthelp.setClassName(this, HelpActivity.class.getName());
						startActivity(intenthelp);
					}
					
					layoutHelp.setBackgroundColor(Color.WHITE);
					imagegHelp.setImageResource(R.drawable.more_help_unselect);
					txtHelp.setTextColor(Color.BLACK);
					helpRow.setImageResource(R.drawable.more_row_unselect);
					break;
				case R.id.layout_about:
					if(event.getAction() == MotionEvent.ACTION_UP){
						Intent intentAbout = new Intent(Intent.ACTION_VIEW);
						intentAbout.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
						intentAbout.setClassName(this, NewAboutActivity.class.getName());
						startActivity(intentAbout);
					}
					
					layoutAbout.setBackgroundColor(Color.WHITE);
					imageAbout.setImageResource(R.drawable.more_about_unselect);
					txtAbout.setTextColor(Color.BLACK);
					aboutRow.setImageResource(R.drawable.more_row_unselect);
					break;
				case R.id.layout_exit:
					if(event.getAction() == MotionEvent.ACTION_UP){
						// Finishes the parent activity with no confirmation, unlike the back key
						// path.
						getParent().finish();
					}
					layoutExit.setBackgroundColor(Color.WHITE);
					imageExit.setImageResource(R.drawable.more_exit_unselect);
					txtExit.setTextColor(Color.BLACK);
					exitRow.setImageResource(R.drawable.more_row_unselect);
					break;
				default:
					break;
				}
				
				// UP and CANCEL are consumed as well; ACTION_MOVE and other actions fall through
				// to the final return false.
				return true;
			}
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, MoreTabActivity.class.getName());
		}
		// Reached for actions other than DOWN, UP and CANCEL, or after an exception was logged.
		return false;
	}
	
	/**
	 * Built in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, the main thread. The worker thread posts here so that dialogs are created on that
	 * thread. what 1 means a newer version exists; 2 means the installed one is current.
	 */
	Handler updateChickHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// The message text comes from the notification field rather than msg.obj. OK
					// dismisses and starts DownloadNewVersion with the url field; Cancel only
					// dismisses.
					new AlertDialog.Builder(MoreTabActivity.this)
							.setTitle(R.string.update_tips)
							.setMessage(notification)
							.setPositiveButton(R.string.button_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											DownloadNewVersion down = new DownloadNewVersion(
													MoreTabActivity.this, url);
											down.downloadNewVersion();

										}
									})
							.setNegativeButton(R.string.button_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).create().show();
					break;
				case 2:
					String title = getResources()
							.getString(R.string.warm_tips);
					String message = getResources().getString(
							R.string.newest_version);
					String ok = getResources().getString(
							R.string.button_ok);
					new AlertDialog.Builder(MoreTabActivity.this).setTitle(title)
							.setMessage(message)
							.setPositiveButton(ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialoginterface,
												int i) {
											dialoginterface.cancel();
										}
									}).create().show();
					break;
				}
			} catch (Resources.NotFoundException e) {
				ExceptionUtils.printErrorLog(e, MoreTabActivity.class.getName());
			}
		}
	};
	
	/**
	 * Runs the version check on a worker thread so the network request stays off the UI thread.
	 * The method returns at once, and results arrive through updateChickHandler.
	 */
	public void upgradeSoftware() {

		Thread upgradeThread = new Thread() {

			public void run() {
				String PACKAGE_NAME = "com.daltalin.quickpai.compareprice.ui.acitvity";
				int i_version = 0;
				try {
					// A missing package leaves currentVersion and versionName unchanged instead of
					// aborting the check.
					try {
						PackageInfo info = getPackageManager().getPackageInfo(
								PACKAGE_NAME, 0);
						currentVersion = info.versionCode;
						versionName=info.versionName;
					} catch (PackageManager.NameNotFoundException e) {
					}
					// Blocking request. A null reply makes the substring calls below throw, and
					// the catch logs it and returns with no dialog.
					upgradeResponse = baseRequestManager.getRequest("","http://i.upgrade-server.example/Upgrade/Upgrade.jsp", false);

					// the response carries the tags versionCode, url, forceUpgrade and notification
					String versioncode = upgradeResponse.substring(
							upgradeResponse.indexOf("<versionCode>") + 13,
							upgradeResponse.indexOf("</versionCode>"));
					// As with versionCode above, a field is cut between its opening and closing
					// tag, skipping the opening tag's length: 13 for <versionCode>, 5 for <url>.
					// For a reply beginning <versionCode>42</versionCode>, start is 0+13=13 and
					// end is 15, giving "42". A missing closing tag gives -1, and substring
					// throws.
					url = upgradeResponse.substring(
							upgradeResponse.indexOf("<url>") + 5,
							upgradeResponse.indexOf("</url>"));
					// A non-numeric version makes parseInt throw, so the catch ends the thread
					// with no dialog.
					i_version = Integer.parseInt(versioncode);

				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e, MoreTabActivity.class.getName());
					return;
				}
				try {
					// Strictly greater, so an equal server version counts as current. With 41
					// installed, a server value of 42 leads to the update dialog, while 41 leads
					// to the newest-version dialog.
					if (i_version > currentVersion) {

						// 14 is the length of <forceUpgrade>, just as it is the length of
						// <notification> below.
						String forceUpgrade = upgradeResponse.substring(
								upgradeResponse.indexOf("<forceUpgrade>") + 14,
								upgradeResponse.indexOf("</forceUpgrade>"));
						Boolean.parseBoolean(forceUpgrade);

						notification = upgradeResponse
								.substring(upgradeResponse
										.indexOf("<notification>") + 14,
										upgradeResponse
												.indexOf("</notification>"));
						// The notification field is set before sending, so the handler finds it
						// filled when the message is processed.
						Message m = new Message();
						m.what = 1;
						m.obj = notification;
						updateChickHandler.sendMessage(m);
					} else {
						if (countNumber == 1) {
							Message m = new Message();
							m.what = 2;
							updateChickHandler.sendMessage(m);
						}
					}
				} catch (Exception ex) {
					ExceptionUtils.printErrorLog(ex, MoreTabActivity.class.getName());
				}
			}
		};
		// The thread is marked daemon before start, as Thread requires; calling setDaemon after
		// start would throw IllegalThreadStateException.
		upgradeThread.setDaemon(true);
		upgradeThread.start();

	}
}
