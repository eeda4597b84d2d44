/*
 * Takes a verification code typed by the user, checks the network, and passes the code to
 * AuthonThread together with the device's IMEI, an IMSI or fallback value, and this activity's
 * handler. The thread reports back as a Message on that handler. When what is 0, obj holds a JSON
 * string that is parsed into a ResultBean; a positive errorcode is saved to preferences and the
 * app moves on to mainActivity. When what is 1 or 2, or the errorcode is not positive, an error
 * toast is shown instead.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltalin.quickpai.R;
import com.daltalin.quickpai.business.thread.AuthonThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.share.dataobject.InstallVerifyBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ResultBean;

public class EmailActivity extends Activity {

	private EditText emaiAddressText;
	private Button mailCommit;
	private Button mailReset;
	/**
	 * Spinner dialog that each handled result message, what 0, 1 or 2, cancels.
	 */
	private ProgressDialog pBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_info);
		try {
			mailCommit = (Button) this.findViewById(R.id.email_info_butt1);
			mailReset = (Button) this.findViewById(R.id.email_info_butt2);
			mailCommit.setOnClickListener(emailCommitListener);
			mailReset.setOnClickListener(resetTextListener);

			pBar = new ProgressDialog(this);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, EmailActivity.class.getName());

		}

	}

	private OnClickListener emailCommitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// The text field is looked up again on each click. The reset listener does the
				// same, so either listener can run first.
				emaiAddressText = (EditText) findViewById(R.id.email_txt_info);
				String code = emaiAddressText.getText().toString();
				if (code.equals("") || code == null) {
					Toast.makeText(EmailActivity.this, "请输入您的验证码！", Toast.LENGTH_LONG).show();
				} else {
					/**
					 * 1.网络
					 */
					boolean checkNetwork =HttpUtils.checkNetWork(EmailActivity.this);
					if (!checkNetwork) {
						// 网络异常
						Toast.makeText(EmailActivity.this, "请连接网络！", Toast.LENGTH_LONG).show();
					} else {

						TelephonyManager telManager = null;
						try {
							telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String imei=telManager.getDeviceId();
						// getMobileImsi falls back to UserInfo.imsiMd5Value() when no subscriber
						// id can be read.
						String imsi=getMobileImsi(telManager);
						InstallVerifyBean ivBean = new InstallVerifyBean();
						ivBean.setVerify_code(code);
						ivBean.setInstall_imei(imei);
						ivBean.setInstall_imsi(imsi);

						// The thread gets the handler so that its result is delivered on the
						// thread that created the handler. The handler is created as a field of
						// the activity, so that is the main thread, where handleMessage can show
						// toasts and start activities.
						AuthonThread thread = new AuthonThread( EmailActivity.this, ivBean, handler);
						thread.start();
					}

				}

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EmailActivity.class.getName());
			}
		}

	};

	private OnClickListener resetTextListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			emaiAddressText = (EditText) findViewById(R.id.email_txt_info);
			emaiAddressText.setText("");
		}
	};

	/**
	 * Receives AuthonThread's outcome; message.what picks the case, and only case 0 reads a
	 * payload from obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			try {
				switch (message.what) {
				case 0:
					pBar.cancel();
					String content = (String) message.obj;
					ResultBean resultBean = new ResultBean();
					// initWithJsonStr returns the parsed bean, so its result replaces the empty
					// instance created on the line above.
					resultBean = (ResultBean) resultBean.initWithJsonStr(content);

					// Any positive errorcode counts as success and is stored as "authon" in the
					// "daltalin" preferences, which other screens can read.
					if (resultBean.getErrorcode() > 0) {
						// 登录成功
						SharedPreferences settings = getSharedPreferences(
								"daltalin", 0);
						Editor editor = settings.edit();
						editor.putInt("authon", resultBean.getErrorcode());
						// commit writes synchronously, so the value is stored before the next
						// screen starts.
						editor.commit();
						
						Intent intent = new Intent();
						intent.setClass(EmailActivity.this, mainActivity.class);
						// Finishing before starting mainActivity takes this screen off the back
						// stack, so Back from the main screen does not return to code entry.
						EmailActivity.this.finish();
						startActivity(intent);
					} else {
						Toast.makeText(EmailActivity.this,
								"验证码错误，请重新输入！", Toast.LENGTH_LONG)
								.show();
					}
					break;
				// Cases 1 and 2 show the same message as a rejected code in case 0.
				case 1:
					pBar.cancel();
					Toast.makeText(EmailActivity.this, "验证码错误，请重新输入！",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					pBar.cancel();
					Toast.makeText(EmailActivity.this, "验证码错误，请重新输入！",Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 获取设备国际移动用户识别码 IMSI
	 * 
	 * @param telameManager 电话管理器，为空时使用备用值
	 * @return IMSI
	 */
	private String getMobileImsi(TelephonyManager telameManager) {
		String imsi = null;
		// With a null manager only the fallback value is used; if that call throws, null is
		// returned.
		if (telameManager == null) {
			try {
				imsi = UserInfo.imsiMd5Value();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EmailActivity.class.getName());
				imsi = null;
			}
		} else {
			try {
				TelephonyManager tm = null;
				try {
					// Here the manager is fetched again instead of using the argument. A null
					// subscriber id, or an exception from the lookup, falls back to
					// UserInfo.imsiMd5Value().
					tm = (TelephonyManager) EmailActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
					imsi = tm.getSubscriberId(); // 获取用户唯一标识码imsi
					if (imsi == null) {
						imsi = UserInfo.imsiMd5Value();
					}
				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
					imsi = UserInfo.imsiMd5Value();
				}


			} catch (Throwable e) {

			}
		}
		return imsi;
	}

}
