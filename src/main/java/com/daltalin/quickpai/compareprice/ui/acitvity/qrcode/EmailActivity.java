/*
 * Shows the email address decoded from the JSON in the "emailContent" extra and lets the user
 * start a mail to it from one row. A click on the row and a press released inside it both call
 * QrcodeUtils.sendEmail with the displayed address, trimmed. The touch listener also swaps the
 * row's icon between pressed and normal. onCreate also installs QuickpaiExceptionHandler as the
 * default handler for uncaught exceptions.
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
import com.daltalin.quickpai.compareprice.scan.activity.bean.EmailBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class EmailActivity extends Activity {

	private String emailContent;// 邮件内容
	private TextView email;// 邮件地址
	private ImageView sendEmailImage;// 发邮件图片
	private LinearLayout sendEmail;// 发邮件按钮布局
	private ImageView back;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_email);
		// 获取输入的邮件内容
		emailContent = getIntent().getStringExtra("emailContent");

		EmailBean emailBean = new EmailBean();

		emailBean = (EmailBean) emailBean.initWithJsonStr(emailContent);

		email = (TextView) findViewById(R.id.email_text);

		email.setText(emailBean.getEmailAddress());

		sendEmailImage = (ImageView) findViewById(R.id.send_email_image_email);
	    sendEmail = (LinearLayout) findViewById(R.id.sendEmail_linear);
		back = (ImageView) findViewById(R.id.back);

		sendEmail.setOnClickListener(sendEmailListener);
		sendEmail.setOnTouchListener(sendEmailOnTouch);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The default uncaught-exception handler is static and process-wide. It covers every
		// thread without its own handler and stays in place after this activity finishes.
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());

	}

	// 发邮件监听器
	private View.OnClickListener sendEmailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				QrcodeUtils.sendEmail(EmailActivity.this, email.getText().toString().trim());
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EmailActivity.class.getName());
			}
		}
	};

	// 发邮件布局监听器
	private View.OnTouchListener sendEmailOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sendEmailImage
							.setImageResource(R.drawable.send_email_select);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sendEmailImage
							.setImageResource(R.drawable.send_email_noselect);

					// The send runs only when the finger lifts inside the row's bounds; in a row
					// 300 px wide, x=299 sends and x=300 does not.
					if (event.getX() >= 0 && event.getX() < v.getWidth()
							&& event.getY() >= 0 && event.getY() < v.getHeight()) {
						QrcodeUtils.sendEmail(EmailActivity.this, email.getText().toString().trim());
					}
				}
				// Returning true for every action keeps the gesture's events coming here. It also
				// consumes the touch, so the click listener fires only for clicks that do not
				// arrive as touches.
				return true;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EmailActivity.class.getName());
				return false;
			}
		}
	};

}
