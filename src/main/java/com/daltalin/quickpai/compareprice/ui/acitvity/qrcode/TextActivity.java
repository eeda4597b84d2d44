/*
 * Shows the plain-text result of a scan and lets the user copy it or share it by note or email.
 * onCreate parses the "textContent" JSON extra into a TextBean, fills the views and wires the
 * listeners. The content field holds the unindented text, and both listeners pass it to
 * QrcodeUtils. The touch listener swaps each button's icon on press and release and runs the
 * action on release, while the click listener also handles the back button.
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
import com.daltalin.quickpai.compareprice.scan.activity.BarcodeType;
import com.daltalin.quickpai.compareprice.scan.activity.bean.TextBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

//文本
public class TextActivity extends Activity {

	private LinearLayout emailLinear,noteLinear,copyLinear;
	private ImageView back,mesImage,copyImage,emailImage;
	private TextView messageText,titleText;
	/**
	 * The empty instance is only used to call initWithJsonStr; onCreate replaces it with the
	 * parsed result.
	 */
	private TextBean textBean = new TextBean();
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_text);
		String textContent = getIntent().getStringExtra("textContent");
		// initWithJsonStr returns a general type, so the result is cast back to TextBean before
		// its text is read.
		textBean = (TextBean) textBean.initWithJsonStr(textContent);
		titleText = (TextView)findViewById(R.id.phone_text);
		// Calling equals on the constant's string means a missing extra gives false, so the
		// layout's own title stays in place.
		if(BarcodeType.UNKNOW.toString().equals(getIntent().getStringExtra("BarcodeType"))){
			titleText.setText("一维码信息");
		}
		messageText = (TextView)findViewById(R.id.message_text);
		copyLinear = (LinearLayout)findViewById(R.id.copy_linear);
		noteLinear = (LinearLayout)findViewById(R.id.share_note_linear);
		emailLinear = (LinearLayout)findViewById(R.id.share_email_linear);
		back = (ImageView)findViewById(R.id.back);
		copyImage =(ImageView)findViewById(R.id.copy_image_text);
		mesImage = (ImageView)findViewById(R.id.note_share_image_text);
		emailImage = (ImageView)findViewById(R.id.email_share_image_text);
		// The six leading spaces indent only the displayed text; content on the next line keeps
		// the raw text, so copies and shares carry no padding.
		messageText.setText("      "+textBean.getText());
		content = textBean.getText();
		copyLinear.setOnClickListener(listener);
		noteLinear.setOnClickListener(listener);
		back.setOnClickListener(listener);
		emailLinear.setOnClickListener(listener);
		copyLinear.setOnTouchListener(onTouchListener);
		noteLinear.setOnTouchListener(onTouchListener);
		emailLinear.setOnTouchListener(onTouchListener);
		// Sets the handler for every thread in the process, not just this screen, and sets it
		// again each time this activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
	}
	/**
	 * Copy, note, email and back are all routed here by view id. Any other id falls through the
	 * switch and does nothing.
	 */
	private OnClickListener listener = new OnClickListener(){
		@Override
		public void onClick(View view) {
		   try {
			switch (view.getId()) {
			case R.id.share_note_linear:
				QrcodeUtils.shareByNote(TextActivity.this, content);
				break;
			case R.id.share_email_linear:
				QrcodeUtils.shareByEmail(TextActivity.this, content);
				break;
			case R.id.copy_linear:
				QrcodeUtils.copy(TextActivity.this, content);
				break;
			case R.id.back:
				TextActivity.this.finish();
				break;
			}
		} catch (Exception e) {
			// Errors raised inside QrcodeUtils are logged under this class name and do not reach
			// the uncaught-exception handler.
			ExceptionUtils.printErrorLog(e, TextActivity.class.getName());
		}
		}
	};
	/**
	 * ACTION_DOWN shows the "select" icon for the pressed button. ACTION_UP restores the
	 * "noselect" icon, then calls the matching QrcodeUtils action with content.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
					try {
						boolean flag = false;
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							switch(v.getId()){
							case R.id.share_note_linear:
								mesImage.setImageResource(R.drawable.note_share_select);
								break;
							case R.id.share_email_linear:
								emailImage.setImageResource(R.drawable.email_share_select);
								break;
							case R.id.copy_linear:
								copyImage.setImageResource(R.drawable.copy_select);
								break;
								default:break;
							}
							// Returning true for ACTION_DOWN claims the gesture, which Android
							// requires before the view will deliver the later ACTION_UP to this
							// listener.
							flag = true;
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							switch(v.getId()){
							case R.id.share_note_linear:
								mesImage.setImageResource(R.drawable.note_share_noselect);	
								QrcodeUtils.shareByNote(TextActivity.this, content);
								break;
							case R.id.share_email_linear:
								emailImage.setImageResource(R.drawable.email_share_noselect);
								QrcodeUtils.shareByEmail(TextActivity.this, content);
								break;
							case R.id.copy_linear:
								copyImage.setImageResource(R.drawable.copy_noselect);
								QrcodeUtils.copy(TextActivity.this, content);
								break;
							}
							flag = true;
						}
						// Actions other than down and up, such as ACTION_MOVE, leave flag false
						// and are reported as not handled.
						return flag;
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e, TextActivity.class.getName());
					}
					// Reached only after an exception has been logged, and the event is still
					// reported as consumed.
					return true;
		}
	};
}
