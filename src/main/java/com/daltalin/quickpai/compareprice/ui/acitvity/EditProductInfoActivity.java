/*
 * Lets the user complete or correct a scanned product's details and submit them to the server.
 * onCreate reads the scanned code, a product JSON string and an optional picture from the
 * launching intent, and fills the form. setProductDetailContent then relabels the four text fields
 * as book or goods fields, depending on whether the code starts with 977, 978 or 979. The picture
 * can be replaced from the camera or the gallery through MyDialog, and those requests come back in
 * onActivityResult. saveListener validates the form, packs it with a 65×65 PNG thumbnail into
 * productEditBean and hands it to GetEditProductIdTask, whose reply reaches handler, which returns
 * the edited data as result 6 and closes the screen.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.R;
import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.tasks.DownImageTask;
import com.daltalin.quickpai.business.tasks.GetEditProductIdTask;
import com.daltalin.quickpai.business.tasks.GetUserIdTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductEditBean;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Fields are public and shared between onCreate, the listeners, handler and getImage. codeValue,
 * noProduct and temp come from the launching intent and are read again when the result is sent
 * back.
 */
public class EditProductInfoActivity extends Activity {

	public EditText productView;
	public EditText product_standard;
	public EditText field_edit;
	public EditText KS_gsname_edit;

	public TextView productViewTitle;
	public TextView productStandardTitle;
	public TextView fieldEditTitle;
	public TextView KSGsnameEditTitle;

	public String codeValue;
	/**
	 * Intent extra, 0 when absent; when it is 0, handler also opens ProductInfoActivity after
	 * finishing.
	 */
	public int temp;
	/**
	 * 1 for a book code and 0 otherwise, set in setProductDetailContent; it chooses the labels,
	 * the required fields, and whether the fourth field is a price or a place of origin.
	 */
	public int type;
	public ImageView proImage;
	public ImageView editProImage;

	public ProgressDialog pBar;

	/**
	 * Latest bitmap from the camera or gallery; getImage recycles the one it replaces.
	 */
	public Bitmap mb;
	public String filePath;
	/**
	 * PNG thumbnail bytes built on save, also passed as the pic extra to ProductInfoActivity.
	 */
	public byte[] byteArray;
	public ProductBean productBean ;
	byte[] picImage;
	public String noProduct;
	/**
	 * Created once with the activity, so it keeps values across save attempts: a field set by an
	 * earlier attempt stays set when a later attempt skips it because the input is empty.
	 */
	public ProductEditBean productEditBean = new ProductEditBean();

	public String productInfo;
	public Drawable productImage;

	public ProductTableService productDB = new ProductTableService(this);
	public Drawable prodDrawable;
	Button saveButton;
	Button cancelButton;

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			EditProductInfoActivity.this.finish();
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {

			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_product_info);
		try {
			productBean = new ProductBean();
			// Three extras drive the screen: the scanned code, a flag carried back unchanged in
			// the result, and the product JSON parsed below.
			codeValue = this.getIntent().getStringExtra("scanIntentCode");
			noProduct = this.getIntent().getStringExtra("noProduct");
			productInfo = this.getIntent().getStringExtra("productContent");

			// The parsed bean replaces the empty one; setProductDetailContent parses the same
			// string again later.
			productBean = (ProductBean) productBean.initWithJsonStr(productInfo);

			productViewTitle = (TextView) this.findViewById(R.id.product_edit_title);
			productStandardTitle = (TextView) this.findViewById(R.id.product_standard_title);
			fieldEditTitle = (TextView) this.findViewById(R.id.field_edit_title);
			KSGsnameEditTitle = (TextView) this.findViewById(R.id.KS_gsname_title);
			temp = this.getIntent().getIntExtra("temp", 0);
			// Defaults to the string "false" so the result intent carries a non-null value.
			if (noProduct == null) {
				noProduct = "false";
			}

			proImage = (ImageView) this.findViewById(R.id.product_image);
			picImage = this.getIntent().getByteArrayExtra("pic");

			// Picture bytes from the intent, if present, are decoded and shown as the image
			// content.
			if (picImage != null) {
				Bitmap pic = BitmapFactory.decodeByteArray(picImage, 0, picImage.length);
				proImage.setImageBitmap(pic);
			}
			// A non-empty scanned code overrides the code that came in the JSON.
			if (codeValue != null && !codeValue.equals("")) {
				productBean.setCode(codeValue);
			}
			
			// For a product with a server id, the image is looked up in ProductImageCache under
			// Globals.PRODUCT_URI with the id appended, e.g. id 42 gives that URI plus /42. On a
			// miss, DownImageTask fetches getPic() into proImage. A cached hit is set as the
			// background, not as the image content.
			if (productBean.getId() != 0) {
				long id = 0;
				try {
					id = Long.valueOf(productBean.getId());
				} catch (Exception ex) {
					ex.getMessage();
				}
				if (id != 0) {
					Uri localUri = ContentUris.withAppendedId(Globals.PRODUCT_URI, id);
					prodDrawable = ProductImageCache.getCachedImage(localUri);
					if (prodDrawable != null) {
						proImage.setBackgroundDrawable(prodDrawable);
					} else {
						DownImageTask downImageTask = new DownImageTask(proImage);
						downImageTask.execute(productBean.getPic(), String.valueOf(productBean.getId()));
					}
				}
			}

			editProImage = (ImageView) this.findViewById(R.id.product_image_edit);
			editProImage.setOnClickListener(editProImageListener);

			productView = (EditText) this.findViewById(R.id.product_edit);
			String productName = productBean.getProductName();
			if (productName != null && !productName.equals("")) {
				productView.setText(productName);
			}

			product_standard = (EditText) this.findViewById(R.id.product_standard);
			field_edit = (EditText) this.findViewById(R.id.field_edit);
			KS_gsname_edit = (EditText) this.findViewById(R.id.KS_gsname_edit);

			ImageView backButton = (ImageView) this.findViewById(R.id.back_sunprice);
			backButton.setOnClickListener(backListener);

			TextView codeView = (TextView) this.findViewById(R.id.product_code);
			String code = productBean.getCode();
			if (code != null && !code.equals("")) {
				codeView.setText("条码：" + code);
			} else {
				codeView.setText("条码：");
			}

			saveButton = (Button) this.findViewById(R.id.save);
			saveButton.setOnClickListener(saveListener);
			cancelButton = (Button) this.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(cancelListener);

			// Runs after every form view is found, because it writes to the title views and reads
			// KS_gsname_edit.
			setProductDetailContent(productInfo);
			// Shown by saveListener and cancelled by handler once the task replies.
			pBar = new ProgressDialog(this);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			// Returning false leaves the event unconsumed, so the click listener still fires; the
			// text turns white while pressed and black on release.
			saveButton.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)

						saveButton.setTextColor(Color.WHITE);

					else if (event.getAction() == MotionEvent.ACTION_UP)
						saveButton.setTextColor(Color.BLACK);
					return false;

				}
			});

			cancelButton.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)

						cancelButton.setTextColor(Color.WHITE);

					else if (event.getAction() == MotionEvent.ACTION_UP)
						cancelButton.setTextColor(Color.BLACK);
					return false;

				}
			});
		} catch (Exception e) {
			// Any failure during setup is only logged, which leaves the views and listeners after
			// the failing step unset.
			ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
		}

	}

	/**
	 * Parses productInfo again into productBean, then sets the four field titles according to the
	 * code type.
	 */
	public void setProductDetailContent(String productInfo) {
		try {
			productBean = (ProductBean) productBean.initWithJsonStr(productInfo);

			SharedPreferences mSp = getSharedPreferences("daltalin", Context.MODE_PRIVATE);
			int UserId = mSp.getInt("userID", 0);

			if (productBean.getProductName() != null) {
				productView.setText(productBean.getProductName());
			}

			// The bean's own type is overwritten by the prefix test: a code such as "9787..."
			// gives 1 and book titles, while "6901..." gives 0 and goods titles.
			type = productBean.getType();
			Pattern pattern = Pattern.compile("^(977|978|979).*");
			Matcher matcher = pattern.matcher(productBean.getCode());
			boolean codeType = matcher.matches();
			if (codeType) {
				type = 1;
			} else {
				type = 0;
			}
			if (type == 1) {
				productViewTitle.setText("书籍名称: ");
			} else {
				productViewTitle.setText("商品名称:  ");
			}
			if (type == 1) {
				productStandardTitle.setText("作者:  ");
			} else {
				productStandardTitle.setText("生产商:  ");
			}

			if (type == 1) {
				fieldEditTitle.setText("出版社:  ");
			} else {
				fieldEditTitle.setText(" 规格:  ");
			}

			if (type == 1) {
				KSGsnameEditTitle.setText("定价:  ");
				
				// [0-9.]* accepts digits and dots in any number, including none, so an empty price
				// field passes this check.
				String check = "[0-9\\.]*";
				Pattern regex = Pattern.compile(check);
				Matcher matcher1 = regex.matcher(KS_gsname_edit.getText().toString());
				boolean isMatched = matcher1.matches();
				if (!isMatched) {
					Toast.makeText(EditProductInfoActivity.this, "您的输入格式有误，请正确输入！", Toast.LENGTH_LONG).show();
				} 	

			} else {
				KSGsnameEditTitle.setText("产地:  ");
			}

		} catch (PatternSyntaxException e) {
			ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private View.OnClickListener editProImageListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				MyDialog myDialog = new MyDialog(EditProductInfoActivity.this);				
				myDialog.show();

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
			}

		}

	};

	private View.OnClickListener saveListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Without a network connection, nothing is validated or sent.
				if (!HttpUtils.checkNetWork(EditProductInfoActivity.this)) {
					Toast.makeText(EditProductInfoActivity.this, "请连接网络！", Toast.LENGTH_LONG).show();
				} else {
					String productValue = productView.getText().toString();
					// Goods require only a name; books also require an author and a price made of
					// digits and dots.
					if (type == 0) {
						if (productValue == null || productValue.equals("")) {
							DialogHelper.showAlertDialogWithOneButton(EditProductInfoActivity.this, "", "请输入商品名称！",
									confirmDialogListener);
							return;
						}
					} else {
						if (productValue == null || productValue.equals("")) {
							DialogHelper.showAlertDialogWithOneButton(EditProductInfoActivity.this, "", "请输入书籍名称！",
									confirmDialogListener);
							return;
						}
					}

					String standerd = product_standard.getText().toString();

					if (type == 1) {
						if (standerd == null || standerd.equals("")) {
							DialogHelper.showAlertDialogWithOneButton(EditProductInfoActivity.this, "", "请输入作者！",
									confirmDialogListener);
							return;
						}
						
						String check = "[0-9\\.]*";
						Pattern regex = Pattern.compile(check);
						Matcher matcher1 = regex.matcher(KS_gsname_edit.getText().toString());
						boolean isMatched = matcher1.matches();
						
						// The pattern accepts "1.2.3", which passes here but makes
						// Double.parseDouble throw below; the NumberFormatException handler then
						// dismisses pBar and shows the same format toast.
						if (!isMatched) {
							Toast.makeText(EditProductInfoActivity.this, "您的定价输入格式有误，请正确输入！", Toast.LENGTH_LONG).show();
							return;
						} 
						
					}

					// From here, pBar stays up until handler cancels it or the
					// NumberFormatException handler dismisses it.
					pBar.setMessage("正在提交数据，请稍候！");
					pBar.show();
					int userID = 0;
					userID = UserInfo.getUserID(EditProductInfoActivity.this);
					// An id of 0 means there is no server record, so goods_id is left unset.
					if (productBean.getId() != 0) {
						productEditBean.setGoods_id(productBean.getId());
					}
					if (proImage != null) {

						ByteArrayOutputStream localByteArrayInputStream = new ByteArrayOutputStream();
						// The shown image is shrunk to 65×65 without filtering and encoded as PNG.
						// The cast relies on the image content being a BitmapDrawable, which is
						// what setImageBitmap installs.
						if (proImage.getDrawable() != null) {

							Bitmap bitmap = ((BitmapDrawable) proImage.getDrawable()).getBitmap();
							bitmap = Bitmap.createScaledBitmap(bitmap, 65, 65, false);

							bitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayInputStream);
							byteArray = localByteArrayInputStream.toByteArray();
							productEditBean.setPic(byteArray);
						}

						// With no stored user id, the device IMEI and IMSI identify the sender and
						// GetUserIdTask is started alongside the edit request; otherwise the
						// stored id is sent as uid.
						if (userID == 0) {
							String imei = UserInfo.getIMEI(EditProductInfoActivity.this);
							String imsi = UserInfo.getIMSI(EditProductInfoActivity.this, imei);
							productEditBean.setImei(imei);
							productEditBean.setImsi(imsi);
							GetUserIdTask getUserIdTask = new GetUserIdTask(EditProductInfoActivity.this);
							getUserIdTask.execute();

						} else {
							productEditBean.setUid(userID);
						}

						if (productValue != null && productValue != "") {
							productEditBean.setPname(productValue);
						}

						// The code sent is the one from the intent extra, not the code parsed from
						// the JSON, and it is null when the intent had none.
						productEditBean.setCode(codeValue);

						// Each optional field is copied only when non-empty; the third field goes
						// to setMoble for both book and goods forms.
						if (product_standard.getEditableText().toString() != null
								&& !product_standard.getEditableText().toString().equals("")) {
							productEditBean.setManufacture(product_standard.getEditableText().toString());
						}
						if (field_edit.getEditableText().toString() != null
								&& !field_edit.getEditableText().toString().equals("")) {
							productEditBean.setMoble(field_edit.getEditableText().toString());
						}
						if (KS_gsname_edit.getEditableText().toString() != null
								&& !KS_gsname_edit.getEditableText().toString().equals("")) {
							// For books the fourth field is parsed as a price, e.g. "12.5" becomes
							// 12.5; for goods it is stored as the place-of-origin text.
							if (type == 1) {
								productEditBean.setPrice(Double.parseDouble(KS_gsname_edit.getEditableText().toString()));
							} else {
								productEditBean.setChandi(KS_gsname_edit.getEditableText().toString());
							}
						}
						// The task reports back through handler, which dismisses pBar and, on
						// success, closes this screen.
						GetEditProductIdTask getProductId = new GetEditProductIdTask(EditProductInfoActivity.this, productEditBean, handler);
						getProductId.execute();
					}
				}
			} catch (NumberFormatException e) {
				// Only number parsing failures are caught. pBar must be dismissed here because the
				// request was never started, so handler will not run.
				ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
				pBar.dismiss();
				Toast.makeText(EditProductInfoActivity.this, "您的定价输入格式有误，请正确输入！", Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * Created during activity construction, so it runs on that thread's looper. For codes 0 and 1,
	 * msg.obj holds an Integer that is only printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				pBar.cancel();
				// Case 2 shows the failure toast and returns. The 0/1 branch casts msg.obj to
				// Integer. Every other path that doesn't throw reaches the success toast,
				// setResult and finish below.
				switch (msg.what) {
				case 2:
					Toast.makeText(EditProductInfoActivity.this, "编辑未成功，请稍候尝试！", Toast.LENGTH_LONG).show();
					return;
				case 0:
				case 1:
					int content = (Integer) msg.obj;
					System.out.println("content---------" + content);
				}
				
				Toast.makeText(EditProductInfoActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// The caller receives result code 6 with the submitted bean as JSON under
				// productContent, plus firstProductInit set to "true" and the noProduct flag.
				intent.putExtra("productContent", productEditBean.toJsonStr());
				intent.putExtra("firstProductInit", "true");
				intent.putExtra("noProduct", noProduct);
				setResult(6, intent);
				finish();
				// With temp at 0, the default when the extra is missing, the product page is also
				// started with the scanned code and the thumbnail bytes.
				if (temp == 0) {
					Intent in = new Intent(EditProductInfoActivity.this, ProductInfoActivity.class);
					in.putExtra("scanIntentCode", codeValue);
					in.putExtra("pic", byteArray);
					startActivity(in);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
			}
		}

	};

	/**
	 * Closes the dialog and then the whole screen; showInputSuccessAlert uses it.
	 */
	private DialogInterface.OnClickListener confirmDialogSuccessListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		}
	};

	/**
	 * Closes only the dialog, leaving the form open for correction.
	 */
	private DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Shows info in a one-button alert whose confirm button ends the activity.
	 */
	private void showInputSuccessAlert(String info) {
		try {
			AlertDialog dialog = (new AlertDialog.Builder(this)).setTitle("温馨提示").setMessage(info)
					.setPositiveButton("确定", confirmDialogSuccessListener).create();
			dialog.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
		}
	}

	/**
	 * Encodes bm as PNG, where the quality value is ignored because PNG is lossless; returns null
	 * if compressing throws.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
			return null;
		}
	}

	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap: RGB_565 for opaque drawables,
	 * ARGB_8888 otherwise. A drawable without an intrinsic size (-1) makes createBitmap throw, so
	 * the method returns null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
			return null;
		}
	}

	/**
	 * Three-button chooser: gallery starts request 2, camera starts request 1, and back cancels;
	 * the picked image arrives in onActivityResult.
	 */
	class MyDialog extends Dialog implements android.view.View.OnClickListener {

		private Button localButton;
		private Button photoButton;
		private Button back;

		public MyDialog(Context context) {
			super(context);
		}

		/**
		 * The buttons exist only after setContentView, which runs when the dialog is first shown.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mydialog);
			try {
				localButton = (Button) findViewById(R.id.localbutton);
				photoButton = (Button) findViewById(R.id.photobutton);
				back = (Button) findViewById(R.id.backbutton);

				localButton.setOnClickListener(this);
				photoButton.setOnClickListener(this);
				back.setOnClickListener(this);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
			}
		}

		@Override
		public void onClick(View view) {
			try {
				switch (view.getId()) {
				case R.id.localbutton:
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					EditProductInfoActivity.this.startActivityForResult(intent, 2);
					dismiss();
					break;
				case R.id.photobutton:
					Intent intentphoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					EditProductInfoActivity.this.startActivityForResult(intentphoto, 1);
					dismiss();
					break;
				case R.id.backbutton:
					this.cancel();
					break;
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, leave the image unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					// The camera returns its small bitmap in the "data" extra, which replaces mb
					// without recycling the earlier bitmap.
					mb = (Bitmap) data.getExtras().get("data");
					proImage.setImageBitmap(mb);

				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());

				}
				break;
			case 2:
				try {
					// Gallery picks go through getImage, which may downsample large images.
					Uri uri = data.getData();
					getImage(uri);

				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
				}
				break;
			}
		}
	}

	/**
	 * Loads a gallery image into mb and shows it in proImage. Any earlier bitmap in mb is recycled
	 * once the new one is shown, so mb holds the most recent pick; a bitmap already shown from mb should not be
	 * reused after this call.
	 */
	private void getImage(Uri paramUri) {
		// mb is cleared before decoding. If decoding then yields null, mb stays null and previous
		// is not recycled, while proImage keeps showing it.
		Bitmap previous = null;
		if ((this.mb != null) && (!this.mb.isRecycled())) {
			previous = this.mb;
			this.mb = null;
			System.gc();
		}
		ContentResolver localContentResolver = getContentResolver();
		try {
			BitmapFactory.Options localOptions1 = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			localOptions1.inJustDecodeBounds = true;
			InputStream boundsStream = localContentResolver.openInputStream(paramUri);
			try {
				BitmapFactory.decodeStream(boundsStream, null, localOptions1);
			} finally {
				// decodeStream consumes its stream, so a fresh stream is opened for the real
				// decode.
				boundsStream.close();
			}
			int nInitHeight = 480;
			int nInitWidth = 480;
			// If either side exceeds 480, the image is decoded with sampling; otherwise its file
			// path is resolved and it is decoded at full size.
			if ((localOptions1.outHeight > nInitHeight) || (localOptions1.outWidth > nInitWidth)) {
				int k = localOptions1.outHeight;
				int m = localOptions1.outWidth;
				double d1 = Math.max(k, m);
				// The sample size is 2 raised to the rounded log2 of (longest side / 480). For
				// 1920×1080 the ratio is exactly 2, so j = 4 and the result is 480×270; for
				// 1000×800 it is about 1.06, which rounds to 1, so j = 2 and the result is
				// 500×400.
				double d2 = Math.log(nInitHeight / d1);
				double d3 = Math.log(0.5D);
				double d4 = (int) Math.round(d2 / d3);
				int j = (int) Math.pow(2.0D, d4);
				BitmapFactory.Options localOptions2 = new BitmapFactory.Options();
				localOptions2.inSampleSize = j;
				localOptions2.inJustDecodeBounds = false;
				paramUri.getPath();
				paramUri.getScheme();
				InputStream imageStream = localContentResolver.openInputStream(paramUri);
				try {
					mb = BitmapFactory.decodeStream(imageStream, null, localOptions2);
				} finally {
					imageStream.close();
				}
			} else {
				// For content URIs, the file path comes from the MediaStore DATA column of the
				// first row; other schemes use the URI path directly.
				if (paramUri.getScheme().equals("content")) {
					Cursor cursor = getContentResolver().query(paramUri, null, null, null, null);
					try {
						if (cursor.moveToFirst()) {
							filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
					} finally {
						cursor.close();
					}
				} else {
					filePath = paramUri.getPath();
				}
				mb = BitmapFactory.decodeFile(filePath);
				int w = mb.getWidth();
				int h = mb.getHeight();
				int newWidth = 100;
				float scaleWidth = 0.0F;
				float scaleHeight = 0.0F;
				// Only images narrower than 100 are enlarged, with both axes scaled by 100/width,
				// e.g. 50×80 becomes 100×160; wider images stay as decoded.
				if (w < newWidth) {
					scaleWidth = (float) newWidth / w;
					scaleHeight = (float) newWidth / w;
				} else {
					scaleWidth = 1;
					scaleHeight = 1;
				}
				if ((scaleWidth != 1) || (scaleHeight != 1)) {
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					mb = Bitmap.createBitmap(mb, 0, 0, mb.getWidth(), mb.getHeight(), matrix, true);
				}
			}
			if (mb != null) {
				this.proImage.setImageBitmap(mb);
				// The identity check keeps the bitmap just shown from being recycled.
				if (previous != null && previous != mb) {
					previous.recycle();
				}
			}
		} catch (IOException e) {
			// Only IOException from opening or closing the streams is caught here.
			ExceptionUtils.printErrorLog(e, EditProductInfoActivity.class.getName());
		}
	}
}
