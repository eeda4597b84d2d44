/*
 * Shows a phone number decoded from a QR code and hands it to the dialer. onCreate parses the
 * "phoneContent" intent extra into a PhoneBean, fills in the fixed labels and the number, and
 * wires the call row to both a click listener and a touch listener. Each listener passes the
 * displayed number to QrcodeUtils.call. The back image closes the activity.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;
import com.daltalin.quickpai.compareprice.scan.activity.bean.PhoneBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * 打电话activity界面
 *
 */
public class PhoneActivity extends Activity {
	
	private TextView phoneText;
	private TextView callText;
	private TextView qrPhoneText;
	private TextView phoneTextTitle;
	private LinearLayout callLinear;
	private ImageView callImage;
	private ImageView back;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_phone);
		String phoneContent=getIntent().getStringExtra("phoneContent");
		PhoneBean phoneBean=new PhoneBean();
		phoneBean=(PhoneBean)phoneBean.initWithJsonStr(phoneContent);
		qrPhoneText=(TextView)findViewById(R.id.qr_phone_text);
		// These label texts are set in code, so they replace whatever text the layout declares.
		qrPhoneText.setText("文本");
		phoneTextTitle=(TextView)findViewById(R.id.text_title);
		phoneTextTitle.setText("电话号码：");
		phoneText=(TextView)findViewById(R.id.phone_text);
		phoneText.setText(phoneBean.getPhoneNumber());
		callLinear=(LinearLayout)findViewById(R.id.call_linear);
		callLinear.setOnClickListener(listener);
		phoneText.setText(phoneBean.getPhoneNumber());
		callImage=(ImageView)findViewById(R.id.call_image_phone);
		callLinear.setOnTouchListener(OnTouchListener);
		callText=(TextView)findViewById(R.id.textView1);
		
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PhoneActivity.this.finish();
			}
		});
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
	}
	/**
	 * Besides dialing, marks the row as pressed by setting the icon background and turning the
	 * label white. Nothing in this file resets either change.
	 */
	private android.view.View.OnClickListener listener=new android.view.View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try {
				callImage.setBackgroundResource(R.drawable.call_select);
				callText.setTextColor(getResources().getColor(R.color.white));
				QrcodeUtils.call(PhoneActivity.this, phoneText.getText().toString());
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, PhoneActivity.class.getName());
			}
		}	
	};
	/**
	 * DOWN shows the pressed icon. UP restores the normal icon and dials wherever the finger is
	 * lifted, with no bounds check. Every event returns true so the row keeps receiving the
	 * gesture; only a caught exception returns false.
	 */
	private View.OnTouchListener OnTouchListener =new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					callImage.setImageResource(R.drawable.call_select);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					callImage.setImageResource(R.drawable.call);
					QrcodeUtils.call(PhoneActivity.this, phoneText.getText().toString());
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, PhoneActivity.class.getName());
				return false;
			}
			return true;
		}	
	};
}
