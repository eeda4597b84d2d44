/*
 * Lets the user look up a product by barcode: typed in, passed from the scanner as the
 * "scanIntentCode" extra, or dictated through the speech recognizer. The query button checks
 * network access and a 13-character length, then starts InputCodeThread with the handler field,
 * whose messages are then handled on the main thread. A what of 0 carries a JSON string that is
 * parsed into productBean, 1 means nothing was found and 2 shows a failure dialog. A found product
 * shows its name and picture; under the no-picture preference the picture is fetched through
 * ImageHandler only after a tap. A miss shows a panel that opens ProductInfoActivity with the
 * typed code.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.R;
import com.daltalin.quickpai.business.tasks.DownProductFullImageTask;
import com.daltalin.quickpai.business.tasks.GetProductsImage;
import com.daltalin.quickpai.business.thread.InputCodeThread;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  输入条码查询商品
 */

public class InputCodeActivity extends Activity {
	private ImageView backImage, scanImage;
	private EditText codeEdit;
	private LinearLayout lineLinear;
	private LinearLayout noProLinear;
	private LinearLayout resultLinear;
	private LinearLayout clicklinear;
	private ImageView imageView;
	/**
	 * Holds the last barcode: set from the intent extra in onCreate and overwritten from the edit
	 * field on each query; navListener forwards it.
	 */
	private String codeValue;
	/**
	 * Replaced by the parsed reply on each answer with content; productListener reads its id at
	 * click time, so the latest result is always used.
	 */
	private ProductBean productBean = new ProductBean();
	/**
	 * Matched in onActivityResult; the wireless-settings launch uses request code 0, so its result
	 * is ignored there.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private ImageView inputRecord;
	private LinearLayout navLinear;
	private TextView clickText;
	/**
	 * Read once in onCreate from "preferences_no_picture" (default false); when true, the product
	 * picture loads only after the user taps for it.
	 */
	private boolean noPicture;
	private ProgressDialog pBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_code_compare);
		try {

	  		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

	  		noPicture = preferences.getBoolean("preferences_no_picture", false);

			navLinear = (LinearLayout) findViewById(R.id.fill_product_linear);
			lineLinear = (LinearLayout) findViewById(R.id.linear_result_line);
			noProLinear = (LinearLayout) findViewById(R.id.linear_no_result);
			resultLinear = (LinearLayout) findViewById(R.id.linear_result);
			codeEdit = (EditText) findViewById(R.id.key_number_edit);
			codeValue = getIntent().getStringExtra("scanIntentCode");

			imageView = (ImageView) findViewById(R.id.product_image);
			clickText = (TextView)findViewById(R.id.in_click_text);

			clicklinear = (LinearLayout) findViewById(R.id.InClickLayout);

			if (codeValue != null) {
				codeEdit.setText(codeValue);
				// The scanned code is stored in productBean before any query has run.
				productBean.setCode(codeValue);
			} else
				codeEdit.setHint("输入商品条码搜索商品");
			ImageView queryImage = (ImageView) findViewById(R.id.query_image);

			queryImage.setOnClickListener(queryListener);

			// Built once and reused; its message is set again on each query, and each of the
			// handler's cases 0, 1 and 2 cancels it.
			pBar = new ProgressDialog(this);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			backImage = (ImageView) findViewById(R.id.numberback);
			backImage.setOnClickListener(backListener);

			scanImage = (ImageView) findViewById(R.id.scannumber);
			scanImage.setOnClickListener(scanListener);

			inputRecord = (ImageView) findViewById(R.id.number_record_image);
			// The voice button is wired only when at least one installed activity answers
			// ACTION_RECOGNIZE_SPEECH; otherwise it is hidden, so startVoiceRecognitionActivity is
			// never reached.
			PackageManager pm = this.getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0) {
				inputRecord.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startVoiceRecognitionActivity();

					}
				});
			} else {

				inputRecord.setVisibility(View.GONE);

			}

		} catch (Exception e) {

		}

		// Installs QuickpaiExceptionHandler as the default handler for every thread; it sits after
		// the try block, so it runs even when view setup threw.
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Put the first recognized phrase, without spaces, into the code field
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			try{
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the best match is used, and all its spaces are removed, e.g. "69 012 345"
			// becomes "69012345".
			String s = matches.get(0);
			s = s.replaceAll(" ", "");
			codeEdit.setText(s);
			}catch(Exception e){
				
				ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
				
			}
		}
	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity() {

		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
			
			// The recognizer's answer comes back through onActivityResult under
			// VOICE_RECOGNITION_REQUEST_CODE.
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
		}

	}

	/*
	 * 返回
	 */

	private View.OnClickListener backListener = new View.OnClickListener() {

		public void onClick(View v) {

			finish();

		}
	};
	/*
	 * 条码扫描
	 */
	private View.OnClickListener scanListener = new View.OnClickListener() {

		public void onClick(View v) {
			
			StatisticThread.execute(InputCodeActivity.this, 0, 13);

			Intent intent = new Intent(InputCodeActivity.this, CaptureActivity.class);
			startActivity(intent);
		}
	};

	/*
	 * 查询
	 */
	private View.OnClickListener queryListener = new View.OnClickListener() {

		public void onClick(View v) {
			try {
			// 判断是否有网络
			if (!HttpUtils.checkNetWork(InputCodeActivity.this)) {

				AlertDialog nonetworkAlertDialog = new AlertDialog.Builder(
						InputCodeActivity.this).setTitle("温馨提示").setMessage(
						"您的网络不给力，请检查您的网络设置").setPositiveButton("设置",goToWirelessConfig)
						.setNegativeButton("取消", confirmDialogListener).create();

				nonetworkAlertDialog.show();

			} else {

				pBar.setMessage("正在查询，请稍候...");

				// 获取用户输入的条码值
				codeValue = codeEdit.getEditableText().toString();
				if (codeValue == null || codeValue.equals("")) {

					Toast toast = Toast.makeText(InputCodeActivity.this,
							"条形码不能为空，请您输入！", Toast.LENGTH_LONG);
					toast.show();

				} else if (codeValue.length() == 13) {
					pBar.show();
					// 线程请求
					InputCodeThread codeQueryThread = new InputCodeThread(
							InputCodeActivity.this, codeValue, handler);
					codeQueryThread.start();

				} else {

					Toast toast = Toast.makeText(InputCodeActivity.this,
							"请正确输入产品的13位条形码！", Toast.LENGTH_LONG);
					toast.show();

				}
			}
			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
			}
		}
	};

	/*
	 * 主线程这里去处理结果
	 */

	private Handler handler = new Handler() {
		// The Handler is built while the activity is constructed on the main thread, so its
		// callbacks may touch views even though InputCodeThread posts from another thread.
		public void handleMessage(Message m) {
			try {
			switch (m.what) {
			case 0:
				// 如果有返回数据, 解析返回的数据

				pBar.cancel();

				String content = (String) m.obj;
				Log.d("content", "======" + content);

				// A null reply is treated the same as "not found".
				if (content != null) {

					productBean = (ProductBean) productBean.initWithJsonStr(content);
					int proId = productBean.getId();

					// An id of 0 after parsing counts as no matching product.
					if (proId != 0) {
						
						noProLinear.setVisibility(View.GONE);
						navLinear.setVisibility(View.GONE);
						resultLinear.setVisibility(View.VISIBLE);
						lineLinear.setVisibility(View.VISIBLE);

						TextView productView = (TextView) findViewById(R.id.product_name_inputcode);
						productView.setText(productBean.getProductName());
						// In no-picture mode a placeholder is shown, and a tap on clicklinear runs
						// GetProductsImage with the picture URL and the id as strings; its result
						// goes to ImageHandler. Without a URL the tap does nothing.
						if(noPicture)
						{
							imageView
							.setBackgroundResource(R.drawable.no_product_image);
							clicklinear.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									
						
									GetProductsImage image = new GetProductsImage(InputCodeActivity.this,ImageHandler);
									if(productBean.getPic() != null)
									{
										String[] params = new String[]{productBean.getPic(), String.valueOf(productBean.getId())};
										image.execute(params);
									}
								}
							});
							
						}else{
							clickText.setVisibility(View.GONE);
							String url = productBean.getPic();
							// Both a null and an empty URL fall back to the placeholder background
							// instead of starting a download.
							if(url!=null && !url.equals("")){
								DownProductFullImageTask downImage = new DownProductFullImageTask(InputCodeActivity.this);
								downImage.execute(new String[]{url});
							}else{
								imageView.setBackgroundResource(R.drawable.no_product_image);
							}
							
						}

						
						
						// Tapping the result row opens ProductInfoActivity with the product id.
						resultLinear.setOnClickListener(productListener);

					} else {

						// 设置没查到的界面样式

						setNoProduct();

					}

				} else {

					// 设置没查到的界面样式
					setNoProduct();

				}

				break;

			case 1:

				pBar.cancel();
				// 设置没查到的界面样式
				setNoProduct();

				break;

			case 2:

				pBar.cancel();
				showInputAlert("获取条码失败！");

			}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
			}
		}
	};
	
	/**
	 * Public so that GetProductsImage can post to it. Codes 0, 1 and 2 fall through to one branch:
	 * a drawable in obj is shown, a null one gives the small placeholder, and in both cases the
	 * tap hint is hidden. Any other code is ignored, and an obj that is not a BitmapDrawable
	 * throws a ClassCastException, which is caught and logged.
	 */
	public Handler ImageHandler = new Handler() {

		public void handleMessage(Message m) {
		

			super.handleMessage(m);
			
			try {
			switch (m.what) {
			case 0:

			case 1:

			case 2:
				try {
					BitmapDrawable drawable =((BitmapDrawable) m.obj);
					
					if(drawable != null)
					{
						imageView.setImageDrawable(drawable);
						clickText.setVisibility(View.GONE);
					}else
					{
						imageView.setImageResource(R.drawable.
								product_small_pic);
						clickText.setVisibility(View.GONE);
					}
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
					}
				break;
			default:
				break;

			}
			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
			}
		}
	};

	/*
	 * 产品详情
	 */
	private View.OnClickListener productListener = new View.OnClickListener() {

		public void onClick(View v) {
		
			try {
			int proId = productBean.getId();
			Intent intent = new Intent();
			intent.setClass(InputCodeActivity.this, ProductInfoActivity.class);
			intent.putExtra("productID", proId);
			startActivity(intent);
			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
			}
		}
	};

	/*
	 * 设置没有产品查询到的时候的页面样式
	 */

	private void setNoProduct() {

		try {
		resultLinear.setVisibility(View.GONE);
		lineLinear.setVisibility(View.GONE);
		noProLinear.setVisibility(View.VISIBLE);
		navLinear.setVisibility(View.VISIBLE);
		// The touch listener only swaps the highlight and returns false, so the click listener
		// below still receives the tap.
		navLinear.setOnTouchListener(addInfoOnTouch);
		navLinear.setOnClickListener(navListener);

		} catch (Exception e) {

			ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
		}

	}

	/**
	 * Sets the background layer, while ImageHandler sets the image layer, so the two picture paths
	 * draw on different layers of the same view.
	 */
	public void setProductPicture(Drawable drawable) {
		try {
			imageView.setBackgroundDrawable(drawable);
		} catch (Exception e) {

			ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
		}

	}

	/*
	 * 导航到填写信息的页面
	 */
	private View.OnClickListener navListener = new View.OnClickListener() {

		public void onClick(View v) {

			try {
			Intent intent = new Intent();
			intent.setClass(InputCodeActivity.this, ProductInfoActivity.class);
			// Sends the last queried code, not whatever the field holds now.
			intent.putExtra("scanIntentCode", codeValue);
			startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
			}
		}
	};

	/*
	 * 显示Dialog信息
	 */
	private void showInputAlert(String information) {
		try {
		AlertDialog nonetworkAlertDialog = new AlertDialog.Builder(InputCodeActivity.this)
				.setTitle("温馨提示")
				.setMessage(information)
				.setPositiveButton("确定", confirmDialogListener)
				.create();

		nonetworkAlertDialog.show();
		
		} catch (Exception e) {

			ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
		}
	}

	/*
	 * Dialog消失
	 */
	private DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener goToWirelessConfig = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Request code 0 is not handled in onActivityResult, so on return the user must press
			// query again.
			InputCodeActivity.this.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS),0); 
			
		}
	};

	private View.OnTouchListener addInfoOnTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			
			try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				navLinear.setBackgroundResource(R.drawable.select_background);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				navLinear
						.setBackgroundResource(R.drawable.unselect_background);

			}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, InputCodeActivity.class.getName());
			}

			return false;
		}
	};

}
