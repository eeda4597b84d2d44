/*
 * Shows a contact card decoded from the JSON in the "cardContent" intent extra. Three rows dial
 * its phone number, send mail to its address, or share all four fields as one text. onCreate finds
 * the views, attaches one shared click listener and one shared touch listener, then fills the text
 * fields through setCardContent. The touch listener swaps each row's icon between pressed and
 * normal images. When a press ends inside the row, it runs the same action as the click listener.
 * Both handlers read the values back from the TextViews, so the action uses what is displayed.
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
import com.daltalin.quickpai.compareprice.scan.activity.bean.CardBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class CardActivity extends Activity {

	private ImageView back;// 返回键

	private TextView name;// 名字
	private TextView phoneNumber;// 电话
	private TextView email;// 邮件地址
	private TextView netAddress;// 网址

	private ImageView dailImage;// 拨号图片
	private ImageView sendEmailImage;// 发邮件图片
	private ImageView shareImage;// 分享按钮图片

	private LinearLayout callLinear;// 拨号布局
	private LinearLayout emailLinear;// 发邮件布局
	private LinearLayout shareLinear;// 分享按钮布局


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_card);

		// 名字
		name = (TextView) findViewById(R.id.qr_name_text);
		// 电话
		phoneNumber = (TextView) findViewById(R.id.phone_text);
		// 邮件地址
		email = (TextView) findViewById(R.id.email_text);
		// 网址
		netAddress = (TextView) findViewById(R.id.net_text);

		// 返回按钮
		back = (ImageView) findViewById(R.id.back);

		// 拨号按钮图片
		dailImage = (ImageView) findViewById(R.id.dail_image);
		// 发邮件按钮图片
		sendEmailImage = (ImageView) findViewById(R.id.send_email_image);
		// 分享按钮图片
		shareImage = (ImageView) findViewById(R.id.share_image);

		// 拨号按钮布局
		callLinear = (LinearLayout) findViewById(R.id.call_linear);
		// 发邮件按钮布局
		emailLinear = (LinearLayout) findViewById(R.id.send_email_linear);
		// 分享按钮布局
		shareLinear = (LinearLayout) findViewById(R.id.share_linear);

		// The three rows also get the touch listener below, which consumes DOWN and UP events. On
		// a touch screen their actions therefore come from that listener, and these click handlers
		// serve clicks that do not arrive as touches, such as a key press. The back button has
		// only this click handler.
		callLinear.setOnClickListener(listener);
		emailLinear.setOnClickListener(listener);
		shareLinear.setOnClickListener(listener);
		back.setOnClickListener(listener);

		callLinear.setOnTouchListener(onTouchListener);
		emailLinear.setOnTouchListener(onTouchListener);
		shareLinear.setOnTouchListener(onTouchListener);

		// Must run after the views are found, since it writes into them.
		setCardContent();

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            try {
            	switch (v.getId()) {
				case R.id.call_linear:
					QrcodeUtils.call(CardActivity.this, phoneNumber.getText().toString());
					break;
				case R.id.send_email_linear:
					QrcodeUtils.sendEmail(CardActivity.this, email.getText().toString());
					break;
				case R.id.share_linear:
					// The share text joins labelled fields with semicolons; name "A", phone "1"
					// and empty email and web fields give "姓名：A;电话号码：1;Email地址：;网址：".
					QrcodeUtils.shareByAll(CardActivity.this, "姓名：" + name.getText().toString()
							+ ";电话号码：" + phoneNumber.getText().toString() + ";Email地址："
							+ email.getText().toString() + ";网址："
							+ netAddress.getText().toString());
					break;
				case R.id.back:
					finish();
					break;
				default:
					break;
				}

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CardActivity.class.getName());
			}
        }
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Stays false for moves, so those events are not consumed.
			boolean flag = false;
			try {
				// Returning true for DOWN is what makes the later UP or CANCEL of this gesture
				// reach this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switch (v.getId()) {
					case R.id.call_linear:
						dailImage.setImageResource(R.drawable.dail_select);
						break;
					case R.id.send_email_linear:
						sendEmailImage.setImageResource(R.drawable.send_email_select);
						break;
					case R.id.share_linear:
						shareImage.setImageResource(R.drawable.share_select);
						break;

					default:
						break;
					}

					flag = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// The action runs only when the finger is lifted inside the row.
					boolean inside = event.getAction() == MotionEvent.ACTION_UP
							&& event.getX() >= 0 && event.getX() < v.getWidth()
							&& event.getY() >= 0 && event.getY() < v.getHeight();
					// The icon is reset on both UP and CANCEL so the row never stays highlighted.
					// In a row 200 px wide, lifting at x=150 runs the action, while lifting at
					// x=230 or a CANCEL only resets the icon.
					switch (v.getId()) {
					case R.id.call_linear:
						dailImage.setImageResource(R.drawable.dail_noselect);
						if (!inside) break;
						QrcodeUtils.call(CardActivity.this, phoneNumber.getText().toString());
						break;
					case R.id.send_email_linear:
						sendEmailImage.setImageResource(R.drawable.send_email_noselect);
						if (!inside) break;
						QrcodeUtils.sendEmail(CardActivity.this, email.getText().toString());
						break;
					case R.id.share_linear:
						shareImage.setImageResource(R.drawable.share_noselect);
						if (!inside) break;
						QrcodeUtils.shareByAll(CardActivity.this, "姓名：" + name.getText().toString()
								+ ";电话号码：" + phoneNumber.getText().toString() + ";Email地址："
								+ email.getText().toString() + ";网址："
								+ netAddress.getText().toString());

						break;

					default:
						break;
					}
					flag = true;
				}
			} catch (Exception e) {
				// Returning false for a failed DOWN stops the rest of that gesture from reaching
				// this listener.
				ExceptionUtils.printErrorLog(e, CardActivity.class.getName());
				return false;
			}

			return flag;
		}
	};

	private void setCardContent() {
		try {
			String cardContent = getIntent().getStringExtra("cardContent");

			CardBean cardBean = new CardBean();
			// The fresh bean only serves to call initWithJsonStr. Its result replaces it and must
			// be a CardBean, or the cast throws. That failure, like a missing or malformed extra,
			// is caught below and logged, leaving the fields with their layout text.
			cardBean = (CardBean) cardBean.initWithJsonStr(cardContent);

			name.setText(cardBean.getName());
			phoneNumber.setText(cardBean.getPhoneNumber());
			netAddress.setText(cardBean.getNetAddress());
			email.setText(cardBean.getEmail());
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CardActivity.class.getName());
		}

	}

}
