/*
 * Shows the network name from a scanned Wi-Fi code and offers a button that calls
 * QrcodeUtils.setWifi. onCreate parses the "wifiContent" JSON extra into a WifiBean and puts the
 * name in the name view. The add button's touch listener swaps its icon and calls setWifi on
 * release, and back closes the screen. setWifi receives only the activity, not the parsed bean.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;
import com.daltalin.quickpai.compareprice.scan.activity.bean.WifiBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

//wifi
public class WifiActivity extends Activity {
	private TextView wifiName ,wifiType;
	private LinearLayout addWifi;
	private WifiBean wifiBean = new WifiBean();//Wi-Fi
	private ImageView back,addWifiImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_wifi);
		String wifiContent = getIntent().getStringExtra("wifiContent");
		// The result of initWithJsonStr is cast to WifiBean and replaces the empty instance
		// created with the field.
		wifiBean = (WifiBean) wifiBean.initWithJsonStr(wifiContent);
		wifiName = (TextView)findViewById(R.id.wifi_name_text);
		addWifi = (LinearLayout)findViewById(R.id.add_wifi_linear);
		addWifi.setOnClickListener(listener);
		// wifiName has to be looked up before this call. If reading the name fails, the error is
		// logged and the view keeps its layout text.
		setWiFiContent();
		back = (ImageView)findViewById(R.id.back);
		// addWifiImage is found only after this line, but no touch can reach the listener before
		// onCreate returns.
		addWifi.setOnTouchListener(addWifiOnTouch);
		addWifiImage = (ImageView)findViewById(R.id.add_wifi_image);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiActivity.this.finish();
			}
			
		});
		// Sets the handler for all threads in the process each time this screen is created.
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
	}
	
	private void setWiFiContent(){
		try {
			wifiName.setText(wifiBean.getName());
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, WifiActivity.class.getName());
		}
	}
	/**
	 * Makes the same setWifi call that a release handled in addWifiOnTouch makes.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			QrcodeUtils.setWifi(WifiActivity.this);
		}
	};
	private OnTouchListener addWifiOnTouch = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
			// A press shows add_wifi_noselect, and a release shows add_wifi_select and then calls
			// setWifi.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				addWifiImage.setImageResource(R.drawable.add_wifi_noselect);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				addWifiImage.setImageResource(R.drawable.add_wifi_select);
				QrcodeUtils.setWifi(WifiActivity.this);
			}
			// Every action, including ACTION_MOVE, is reported as consumed; only the exception
			// path returns false.
			return true;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, WifiActivity.class.getName());
			}
			return false;
		}
	};
}
