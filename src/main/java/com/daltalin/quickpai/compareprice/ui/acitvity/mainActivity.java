/*
 * Shows the app's main screen as four tabs, each backed by its own activity, and asks for
 * confirmation before Back closes it. onCreate reads an optional tab index from the launching
 * intent and then builds the tabs once through initTabHost. initTabHost passes the "scanContent"
 * extra on to the first tab's activity. Of the RequestInterface callbacks, only a finished request
 * of type 0 does anything.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.classinterface.RequestInterface;
import com.daltalin.quickpai.compareprice.serverinterface.ServerInterface;
import com.daltalin.quickpai.compareprice.share.dataobject.ResultBean;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;
import com.daltalin.quickpai.compareprice.utility.TabsUtil;

public class mainActivity extends TabActivity implements RequestInterface { 
	public static final String TAG = mainActivity.class.getName();
	public static final boolean DEBUG=false;
	public static final String INTENT_EXTRA_Tab=null;
	private TabHost mTabHost;
	private String tabcurrent=null;
	private ServerInterface m_serverinterface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_activity);
			// Read before initTabHost, which uses it to pick the starting tab; when the extra is
			// absent it stays null and tab 0 is shown.
			tabcurrent = getIntent().getStringExtra(INTENT_EXTRA_Tab);
			initTabHost();			    
		} catch (Exception e) {
			// Errors from the layout or tab setup are only logged, so the activity stays open even
			// if some tabs were not added.
			ExceptionUtils.printErrorLog(e, mainActivity.class.getName());
		}
	}
     private BroadcastReceiver mLoggedOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DEBUG)
				Log.d(TAG, "onReceive: " + intent);
			finish();
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation dialog instead of closing at once; finish runs only from the
		// dialog's positive button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				DialogHelper.showAlertDialogWithTwoButton(this,
						getResources().getString(R.string.warm_tips),
						"确定要退出程序吗？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// This activity is the tab host, so finishing it closes the app.
								finish();
							}
						}, null);
				// Returning true consumes Back, so super's default handling, which would finish
				// the activity, does not run.
				return true;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, mainActivity.class.getName());
			}
		}
		return super.onKeyDown(keyCode, event);
	}
 
	private void initTabHost() {
		try {
			if (mTabHost != null) {
				throw new IllegalStateException(
						"Trying to intialize already initializd TabHost");
			}
			String  scancontent=getIntent().getStringExtra("scanContent");
			mTabHost = getTabHost(); 
			Intent itcp;
			itcp = new Intent(this, AllScanActivity.class);
		    itcp.putExtra("scanContent", scancontent);
			// Tab indexes 0 to 3 follow the order of these four calls, and a numeric tab extra
			// refers to them.
			TabsUtil.addNativeLookingTab(this, mTabHost, "t1",
					 getString(R.string.cp_compareprice) , R.drawable.person_tab, 
					 itcp);
			TabsUtil.addNativeLookingTab(this, mTabHost, "t2",
					getString(R.string.cp_deals),
					R.drawable.doing_tab, new Intent(this,
							MyBrowserActivity.class));
		
			TabsUtil.addNativeLookingTab(this, mTabHost, "t3",
					getString(R.string.cp_my),
					R.drawable.place_tab, new Intent(this,
							MyTabActivity.class));				
			TabsUtil.addNativeLookingTab(this, mTabHost, "t4",
					getString(R.string.cp_more),
					R.drawable.outdoor_tab, new Intent(this,
							MoreTabActivity.class));	
			// The extra must be a decimal index: "2" selects the third tab, MyTabActivity. Text
			// such as "x" throws NumberFormatException, which is caught below and only logged, so
			// setCurrentTab is never called.
			if (tabcurrent!=null) 
				mTabHost.setCurrentTab(Integer.parseInt(tabcurrent));
			else
				mTabHost.setCurrentTab(0);
		} catch (NumberFormatException e) {
			ExceptionUtils.printErrorLog(e, mainActivity.class.getName());
		}
	}

	@Override
	public void RequestWillStart(int requsttype) {
	}

	@Override
	public void RequestDidFinished(int requesttype, ResultBean resultbean) {
		if (requesttype == 0) {				
			if(!resultbean.isResult())//请求没有成功，记录日志
		    Log.e("quickpai", resultbean.getErrorreason());
		}
	}

	@Override
	public void RequestError(int requestType, String error) {
	
	}
}
