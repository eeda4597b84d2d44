/*
 * Edits the user's nickname, sex and logo, stores them in the local user table and in preferences,
 * and then sends them through UserInfoThread. onCreate loads the saved UserBean for the ID from
 * UserInfo and fills the form. The logo row opens MyDialog, whose camera or gallery pick comes
 * back through onActivityResult; gallery picks go on to getImage, which decodes a downsized or
 * enlarged bitmap into the logo view. Saving runs getInfo, which validates the input, updates or
 * inserts the row and starts the thread. The handler then closes the progress dialog, shows the
 * outcome and finishes the screen.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltalin.quickpai.business.tasks.GetUserIdTask;
import com.daltalin.quickpai.business.thread.UserInfoThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.UserTableService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class EditPersonalityInfoActivity extends Activity implements
		OnClickListener {

	private Button buttonSave;

	private LinearLayout layoutPersonalityLogo;

	private RadioButton radioButtonMale;

	private Button buttonCancel;

	private ImageView imgPersonalityLogo;

	private RadioButton radioButtonFemale;

	private EditText editPersonalityName;

	/**
	 * Name part of the last picked file path, set by getImage for small images only.
	 */
	private String fileName;

	/**
	 * File path of the last small image, taken from the provider's data column or from the URI
	 * path.
	 */
	private String filePath;

	/**
	 * Bitmap currently shown as the logo when it came from a pick; getImage recycles it before
	 * loading a new one.
	 */
	private Bitmap photoBitmap;
	/**
	 * 保存
	 */
	private SharedPreferences settings;

	private MyDialog myDialog;

	/**
	 * Set by getInfo: 1 when the male button is checked, otherwise 0.
	 */
	private int sex;

	/**
	 * ID from UserInfo; 0 makes getInfo attach IMEI and IMSI and start GetUserIdTask instead of
	 * setting the bean's IDs.
	 */
	private int userID;

	/**
	 * Progress spinner built once in onCreate, shown by getInfo, and cancelled by the handler or
	 * by getInfo's failure path.
	 */
	private ProgressDialog pBar;
	/**
	 * 操作本地数据库
	 */
	private UserTableService userTableService;

	private UserBean userBean;

	/** 接口返回信息 */
	private Handler handler = new Handler() {

		// Runs on the main thread, because the handler is created while the activity is
		// constructed. what 0 means saved; 1 and 2 show the failure message with a short and a
		// long toast; each of these three closes the screen. Any other value only cancels the
		// spinner.
		public void handleMessage(Message message) {

			try {

				String str = (String) message.obj;

				pBar.cancel();

				switch (message.what) {

				case 0:
					Toast.makeText(EditPersonalityInfoActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					EditPersonalityInfoActivity.this.finish();
					break;

				case 1:
					Toast.makeText(EditPersonalityInfoActivity.this,
							"保存失败，请稍候再尝试！", Toast.LENGTH_SHORT).show();
					EditPersonalityInfoActivity.this.finish();
					break;

				case 2:
					Toast.makeText(EditPersonalityInfoActivity.this,
							"保存失败，请稍候再尝试！", Toast.LENGTH_LONG).show();
					EditPersonalityInfoActivity.this.finish();
					break;

				default:
					break;
				}
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex,
						EditPersonalityInfoActivity.class.getName());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.personality_setting);

		try {
			// Same preferences file that getInfo writes the nickname to.
			settings = getSharedPreferences("daltalin", MODE_PRIVATE);// 初始化保存
			userID = UserInfo.getUserID(EditPersonalityInfoActivity.this);
			// 设置LOGO
			layoutPersonalityLogo = (LinearLayout) findViewById(R.id.layout_personality_logo);
			layoutPersonalityLogo.setOnClickListener(this);

			// 个性化LOGO
			imgPersonalityLogo = (ImageView) findViewById(R.id.personality_logo);

			// 设置昵称
			editPersonalityName = (EditText) findViewById(R.id.personality_name);

			// 设置性别开始
			radioButtonMale = (RadioButton) findViewById(R.id.radio_button_male);

			radioButtonFemale = (RadioButton) findViewById(R.id.radio_button_female);
			// 设置性别结束
			RelativeLayout layoutCamera = (RelativeLayout) findViewById(R.id.main_camera);
			layoutCamera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EditPersonalityInfoActivity.this,
							CaptureActivity.class);
					EditPersonalityInfoActivity.this.startActivity(intent);
				}
			});

			ImageView imgKeyBack = (ImageView) findViewById(R.id.key_back);
			imgKeyBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts like the hardware back key: a press, then a release.
					EditPersonalityInfoActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					EditPersonalityInfoActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			});

			// 获取资料
			buttonSave = (Button) findViewById(R.id.button_save);
			buttonSave.setOnClickListener(this);
			buttonCancel = (Button) findViewById(R.id.button_cancel);
			buttonCancel.setOnClickListener(this);

			userTableService = new UserTableService(
					EditPersonalityInfoActivity.this);
			// The form is filled only when the stored sex is 0 or 1; any other value leaves the
			// fields at their layout defaults.
			userBean = userTableService.getUserByUserID(userID);

			// 1 为男，0 为女
			if (userBean.getSex() == 1
					|| userBean.getSex() == 0) {
				// Stored logo bytes are decoded straight into a drawable for the logo view.
				if (userBean.getArrybyteLogo() != null) {
					ByteArrayInputStream inputStream = new ByteArrayInputStream(
							userBean.getArrybyteLogo());
					Drawable drawable = new BitmapDrawable(inputStream);
					imgPersonalityLogo.setImageDrawable(drawable);
				}
				editPersonalityName.setText(userBean.getName());

				// A saved nickname replaces the database name; the "" default leaves it in place.
				String userName = settings.getString("userName", "");
				if (userName != null && userName.length() > 0) {
					editPersonalityName.setText(userName);
				}

				if (userBean.getSex() == 0) {
					radioButtonFemale.setChecked(true);
				} else if (userBean.getSex() == 1) {
					radioButtonMale.setChecked(true);
				}
			}
			// Built once here and reused for every save.
			pBar = new ProgressDialog(EditPersonalityInfoActivity.this);
			pBar.setTitle("温馨提示");
			pBar.setMessage("正在提交信息，请稍后...");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex,
					EditPersonalityInfoActivity.class.getName());
		}
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.layout_personality_logo:
				myDialog = new MyDialog(EditPersonalityInfoActivity.this);
				myDialog.show();
				break;

			case R.id.button_save:

				// With no network the save stops here, before anything is written locally.
				if (!HttpUtils.checkNetWork(this)) {
					Toast.makeText(this, "请连接网络！", Toast.LENGTH_LONG).show();
					return;
				}
				getInfo();
				break;

			case R.id.button_cancel:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex,
					EditPersonalityInfoActivity.class.getName());
		}
	}

	/**
	 * 获取用户在输入框输入的信息
	 */
	private void getInfo() {
		try {
			String name = editPersonalityName.getText().toString();
			// An empty nickname stops the save before the spinner shows or anything is written.
			if (name == null || name.equals("")) {
				Toast.makeText(EditPersonalityInfoActivity.this, "昵称不能为空，请输入！",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Neither button checked counts as 0, the same as female.
			if (radioButtonMale.isChecked()) {
				sex = 1;
			} else {
				sex = 0;
			}

			// 创建提示窗口
			pBar.show();

			userBean.setName(name);
			userBean.setSex(sex);

			// With no ID yet, the device identifiers go into the bean and GetUserIdTask is
			// started; otherwise the known ID fills both ID fields.
			if (userID == 0) {
				String IMEI = UserInfo.getIMEI(EditPersonalityInfoActivity.this);
				String IMSI = UserInfo.getIMSI(EditPersonalityInfoActivity.this,
						IMEI);
				userBean.setImei(IMEI);
				userBean.setImsi(IMSI);

				// 获取ID
				GetUserIdTask getUserIdTask = new GetUserIdTask(
						EditPersonalityInfoActivity.this);
				getUserIdTask.execute();
			} else {
				userBean.setId(userID);
				userBean.setUserID(userID);
			}

			ByteArrayOutputStream output = new ByteArrayOutputStream();

			// The logo view's current image is scaled to 65 by 65 without filtering and stored as
			// PNG bytes; a drawable that is not a BitmapDrawable throws here and goes to the
			// failure path below. PNG is lossless, so the quality value of 100 has no effect.
			Bitmap bitmap = Bitmap.createScaledBitmap(
					((BitmapDrawable) imgPersonalityLogo.getDrawable())
							.getBitmap(), 65, 65, false);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

			byte[] bmpBytes = output.toByteArray();
			userBean.setArrybyteLogo(bmpBytes);
			// A result of 0 from update leads to an insert of the same bean.
			int rand = userTableService.update(userBean);

			if (rand == 0) {

				// 跟新失败，改为增加狀態
				long code = userTableService.insert(userBean);

			}

			// The nickname also goes to preferences, where onCreate prefers it over the database
			// name.
			SharedPreferences.Editor editor = settings.edit();
			// 修改保存用户昵称
			editor.putString("userName", userBean.getName());
			editor.commit();

			// The thread gets the handler above, which is what cancels the spinner and finishes
			// the screen.
			UserInfoThread uiThread = new UserInfoThread(
					EditPersonalityInfoActivity.this, userBean, handler);
			uiThread.start();


		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex,
					EditPersonalityInfoActivity.class.getName());
			pBar.cancel();
			Toast.makeText(EditPersonalityInfoActivity.this,
					"保存失败，请稍候再尝试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取返回的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored and the current logo is kept.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 1 is the camera intent from MyDialog; with no output URI given, the camera
			// returns a small bitmap in the "data" extra.
			case 1:// photo
				try {
					photoBitmap = (Bitmap) data.getExtras().get("data");
					imgPersonalityLogo.setImageBitmap(photoBitmap);
				} catch (Exception ex) {
					ExceptionUtils.printErrorLog(ex,
							EditPersonalityInfoActivity.class.getName());
				}
				break;
			// Request 2 is the gallery pick, whose URI is decoded by getImage.
			case 2:
				try {

					Uri uri = data.getData();
					getImage(uri);

				} catch (Exception ex) {
					ExceptionUtils.printErrorLog(ex,
							EditPersonalityInfoActivity.class.getName());
				}
				break;

			default:
				break;
			}
		}
	}

	
	/**
	 * Picks a decode path by size. Images over 480 pixels on a side are subsampled by a power of
	 * two; smaller ones are read from their file and enlarged to at least 100 pixels wide.
	 * Failures are logged, and the view keeps its image, or is left blank when an earlier pick was
	 * already released.
	 */
	private void getImage(Uri paramUri) {

		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			// The view is cleared before recycling so it never draws a recycled bitmap.
			imgPersonalityLogo.setImageBitmap(null);
			photoBitmap.recycle();
			photoBitmap = null;
			System.gc();
		}

		ContentResolver resolver = this.getContentResolver();

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This pass reads only the dimensions into opts and allocates no pixels; the stream is
			// used up afterwards, so a second one is opened for the real decode.
			opts.inJustDecodeBounds = true;
			InputStream boundsStream = resolver.openInputStream(paramUri);
			try {
				BitmapFactory.decodeStream(boundsStream, null, opts);
			} finally {
				boundsStream.close();
			}

			int width = opts.outWidth;
			int height = opts.outHeight;

			if ((width > 480) || (height > 480)) {
				// 缩放
				int nlog = (int) Math
						.round(Math.log(480.0
								/ (double) Math.max(height, width))
								/ Math.log(0.5));
				int sampleSizeF = (int) Math.pow(2.0, nlog);

				BitmapFactory.Options optss = new BitmapFactory.Options();
				optss.inSampleSize = sampleSizeF;
				optss.inJustDecodeBounds = false;

				paramUri.getPath();
				paramUri.getScheme();
				InputStream imageStream = resolver.openInputStream(paramUri);
				try {
					photoBitmap = BitmapFactory.decodeStream(imageStream, null,
							optss);
				} finally {
					imageStream.close();
				}

			} else {
				// Small content images are re-read from the file path in the provider's data
				// column.
				if (paramUri.getScheme().equals("content")) {
					// Takes the file path from the MediaStore DATA column of the first row.
					Cursor cursor = getContentResolver().query(paramUri,
							null, null, null, null);
					try {
						cursor.moveToFirst();
						filePath = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					} finally {
						cursor.close();
					}
				} else {
					// File URIs are turned into plain file paths before decoding.
					filePath = paramUri.getPath();
				}

				photoBitmap = BitmapFactory.decodeFile(filePath);

				// Keeps the text after the last slash: "/sdcard/a.jpg" gives "/a.jpg", then
				// "a.jpg".
				fileName = filePath.substring(filePath.lastIndexOf("/"));
				fileName = fileName.substring(1);

				int w = photoBitmap.getWidth();
				int h = photoBitmap.getHeight();
				float scrollX = 1;
				float scrollY = 1;

				// 如果图片太小，需要放大
				if (w < 100) {
					scrollX = 100f / w;
					scrollY = 100f / w;
				}

				if (scrollX != 1 || scrollY != 1) {
					Matrix matrix = new Matrix();
					matrix.postScale(scrollX, scrollY); // 长和宽放大缩小的比例
					photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
							photoBitmap.getWidth(), photoBitmap.getHeight(),
							matrix, true);
				}

			}

			// Decoding can return null, and in that case the view is not set again.
			if (photoBitmap != null) {
				imgPersonalityLogo.setImageBitmap(photoBitmap);
			}

		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex,
					EditPersonalityInfoActivity.class.getName());
		}
	}

	/**
	 * Both branches pass to the default handling, so the back key, and the on-screen back image
	 * that dispatches it, behave as in a plain Activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return super.onKeyDown(keyCode, event);

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自定义Dialog
	 */
	class MyDialog extends Dialog implements android.view.View.OnClickListener {

		private Button photoButton, localButton, back;

		public MyDialog(Context context) {
			super(context);
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			try {
				setContentView(R.layout.mydialog);
				localButton = (Button) findViewById(R.id.localbutton);
				photoButton = (Button) findViewById(R.id.photobutton);
				back = (Button) findViewById(R.id.backbutton);
				localButton.setOnClickListener(this);
				photoButton.setOnClickListener(this);
				back.setOnClickListener(this);
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex,
						EditPersonalityInfoActivity.class.getName());
			}
		}

		/**
		 * The buttons call the activity's startActivityForResult, so results arrive in its
		 * onActivityResult with request code 2 for the gallery and 1 for the camera. The dialog
		 * closes as the picker starts, and the back button cancels it.
		 */
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.localbutton:
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 2);
				dismiss();
				break;
			case R.id.photobutton:
				Intent intentphoto = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intentphoto, 1);
				dismiss();
				break;

			case R.id.backbutton:
				cancel();
				break;
			}
		}
	}
}
