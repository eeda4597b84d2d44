/*
 * Shows a phone number and a message decoded from the JSON in the "messageContent" extra, with two
 * send rows and a back button. onCreate fills the TextViews and then copies their text into the
 * number and message fields. Every send path uses those fields. Both rows, whether clicked or
 * touched, call QrcodeUtils.sendSMS with the same number and message; they differ only in the icon
 * their touch listener swaps. onCreate also installs QuickpaiExceptionHandler as the process-wide
 * uncaught-exception handler.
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
import com.daltalin.quickpai.compareprice.scan.activity.bean.MessageBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class MessageActivity extends Activity {
	private ImageView back;

	private LinearLayout sendSMSLinear;// 发送信息控件
	private LinearLayout sendMMSLinear;// 发送多媒体控件

	String number;
	String message;

	private TextView numberText; // 电话号码
	private TextView messageText; // 短信内容

	private ImageView sendMessage;
	private ImageView sendColorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_message);
		String messageContent = getIntent().getStringExtra("messageContent");

		MessageBean messageBean = new MessageBean();
		messageBean = (MessageBean) messageBean.initWithJsonStr(messageContent);

		numberText = (TextView) findViewById(R.id.number_text);
		messageText = (TextView) findViewById(R.id.message_text);

		sendSMSLinear = (LinearLayout) findViewById(R.id.send_sms_linear);
		sendMMSLinear = (LinearLayout) findViewById(R.id.send_mms_linear);

		back = (ImageView) findViewById(R.id.back);

		sendMessage = (ImageView) findViewById(R.id.send_note_image_message);
		sendColorMessage = (ImageView) findViewById(R.id.send_color_note_image_message);

		// 点击监听器
		sendSMSLinear.setOnClickListener(listener);
		sendMMSLinear.setOnClickListener(listener);

		back.setOnClickListener(listener);

		// 触摸监听器
		sendSMSLinear.setOnTouchListener(sendMessageOnTouch);
		// Each row has its own touch listener because each swaps a different icon.
		sendMMSLinear.setOnTouchListener(sendColorMessageOnTouch);

		// 设置Text
		numberText.setText(messageBean.getReceiveNumber());
		messageText.setText(messageBean.getMessage());

		// Read back after setText, so the sends use the displayed text; a null value from the bean
		// shows as empty and is read here as "".
		number = numberText.getText().toString();
		message = messageText.getText().toString();
		
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
	}

	// 发短信
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.send_sms_linear:
					QrcodeUtils.sendSMS(MessageActivity.this, number, message);
					break;
				case R.id.send_mms_linear:
					// Same call as the SMS row above, so both rows send identical input.
					QrcodeUtils.sendSMS(MessageActivity.this, number, message);
					break;
				case R.id.back:
					finish();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, MessageActivity.class.getName());
			}
		}
	};

	// 触摸监听器 - 黑白短信
	private View.OnTouchListener sendMessageOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sendMessage.setImageResource(R.drawable.send_note_select);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sendMessage.setImageResource(R.drawable.send_note_noselect);

					// Sends only when the finger lifts inside the row; in a row 300 px wide, x=120
					// sends and x=-5 or x=300 does not.
					if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
						QrcodeUtils.sendSMS(MessageActivity.this, number, message);
				}
				// Returning true consumes every event of the gesture, so on a touch screen this
				// listener, not the click listener, performs the send.
				return true;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, MessageActivity.class.getName());
				return false;
			}
		}
	};

	// 触摸监听器 - 彩信
	private View.OnTouchListener sendColorMessageOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sendColorMessage
							.setImageResource(R.drawable.color_note_select);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sendColorMessage
							.setImageResource(R.drawable.color_note_noselect);
					if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
						QrcodeUtils.sendSMS(MessageActivity.this, number, message);
				}
				return true;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, MessageActivity.class.getName());
				return false;
			}
		}
	};

}
