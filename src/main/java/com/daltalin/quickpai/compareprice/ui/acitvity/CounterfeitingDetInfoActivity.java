/*
 * Shows one anti-counterfeiting entry, filling a title and a text view from the "title_name" and
 * "info" Intent extras, with a back image that finishes the screen and a scan image that records a
 * statistic and opens CaptureActivity.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;

public class CounterfeitingDetInfoActivity extends Activity {
	
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counterfeiting_item);
		try
		{
			TextView title = (TextView)findViewById(R.id.fan_title_item);
			TextView info = (TextView)findViewById(R.id.fan_info_item);
			
			ImageView back=(ImageView)findViewById(R.id.count_key_back);
			ImageView scanImage = (ImageView) findViewById(R.id.scan);
			scanImage.setOnClickListener(scanListener);
			Intent in = getIntent();
			String title_content = in.getStringExtra("title_name");
			String info_content = in.getStringExtra("info");
			
			// A missing extra gives null here, which a TextView shows as empty.
			title.setText(title_content);
			info.setText(info_content);
			back.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					finish();
				}
			});
			
			
		}
		catch(Exception e){
			ExceptionUtils.printErrorLog(e, CounterfeitingDetInfoActivity.class.getName());
		}
	}
	/**
	 * The statistic call runs before the Intent, so the tap is counted even if starting
	 * CaptureActivity fails; that failure is caught and logged.
	 */
	private OnClickListener scanListener = new OnClickListener() {
		public void onClick(View v) {
			try {
					StatisticThread.execute(CounterfeitingDetInfoActivity.this,
							0, 13);
					Intent intent = new Intent();
					intent.setClass(CounterfeitingDetInfoActivity.this, CaptureActivity.class);
					startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CounterfeitingDetInfoActivity.class.getName());
			}
		}
	};
}
