/*
 * Lets a user record a store name and price for one product and send it to a server, with an
 * optional picture from the camera or gallery. onCreate builds the product either from a scanned
 * barcode ("scanIntentCode") or from product JSON ("productContent"), then wires the buttons. The
 * save listener checks the input, adds a UserShareBean to the product's share list, writes it
 * through ProductTableService and posts a UserEditBean as JSON on a CommentPublishThread. The
 * handler gets the thread's reply, hides the progress dialog, opens SunpriceActivity with the
 * updated product JSON and closes this page. MyDialog starts the camera (request 1) or gallery
 * (request 2), and onActivityResult with getImage shows the result.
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
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.tasks.DownImageTask;
import com.daltalin.quickpai.business.tasks.GetUserIdTask;
import com.daltalin.quickpai.business.thread.CommentPublishThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserEditBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserShareBean;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 阳光行动编辑页面
 */
public class SunPriceEditActivity extends Activity {

	/**
	 * Shows the cached or downloaded product picture, a placeholder for barcode entries, or the
	 * image the user picked.
	 */
	private ImageView proImage;// 商品图片
	/**
	 * Created at the end of onCreate; the save listener shows it just before submitting, and the
	 * handler or the save catch block cancels it.
	 */
	private ProgressDialog pBar= null;// 提示Progress

	// 数据库服务
	private ProductTableService sunService = new ProductTableService(this);

	/**
	 * Starts as an empty bean in onCreate and is replaced by the parsed JSON unless a barcode was
	 * passed; save changes its share list and count, and the handler serializes it for the next
	 * page.
	 */
	private ProductBean productBean;// 商品
	private List<UserShareBean> shareList;
	/**
	 * The share entry built by the latest save, with the store, price, edit time and either a user
	 * id or IMEI/IMSI.
	 */
	private UserShareBean usBean;
	/**
	 * Path of the last gallery image that was small enough to skip downscaling, taken from the
	 * media DATA column or the file URI path.
	 */
	private String filePath;// 保存图片路径
	
	/**
	 * The "noProduct" intent extra, set to "false" when absent; when it is "true", save also makes
	 * the entered price the product price. It is passed on to SunpriceActivity.
	 */
	private String noProduct;
	
	private SunpriceActivity sunPriceActivity;

	/**
	 * The picture now shown; getImage recycles the old one before it decodes a new one.
	 */
	private Bitmap bitmap;

	// 取消
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();

		}
	};

	// 选择添加图片操作
	private View.OnClickListener editProImageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// The chooser's buttons launch activities whose results come back to
				// onActivityResult, not to this listener.
				MyDialog myDialog = new MyDialog(SunPriceEditActivity.this);
				myDialog.show();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
			}
		}
	};

	// 保存
	private View.OnClickListener saveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// 判断网络连接
				boolean result = HttpUtils.checkNetWork(SunPriceEditActivity.this);
				// The network check comes before input checks, so an offline user gets only a
				// toast and no progress dialog.
				if (!result) {
					Toast.makeText(SunPriceEditActivity.this, "请连接网络！",
							Toast.LENGTH_LONG).show();
				} else {
					// 获取输入值
					EditText supermarketEdit = (EditText) findViewById(R.id.supermarket_edit);
					String supermarketValue = supermarketEdit
							.getEditableText().toString();
					// 判断超市名称
					if (supermarketValue == null || supermarketValue.equals("")) {
						// The alert only dismisses itself, so the typed values stay for correction
						// and nothing is saved or sent.
						showInputAlert("请输入超市名称！");
						return;
					}

					EditText priceEdit = (EditText) findViewById(R.id.price_edit);
					String priceValue = priceEdit.getEditableText().toString();
					// 判断价格
					if (priceValue == null || priceValue.equals("")) {
						showInputAlert("请输入价格！");
						return;
					}
					
					// Shown only after both fields pass, so an input alert never sits under a
					// spinner.
					pBar.setMessage("正在提交数据，请稍候！");
					pBar.show();
					
					// 获取用户信息（用户编号、用户名）
					SharedPreferences settings = getSharedPreferences(
							"daltalin", 0);
					// When UserInfo gives 0, the entry is tagged with the device IMEI and IMSI
					// instead of a user id, and a GetUserIdTask is run.
					int userID = UserInfo.getUserID(SunPriceEditActivity.this);
					String userName = settings.getString("userName", "");

					// 创建共享价格对象
					usBean = new UserShareBean();
					// 设置商品编号
					usBean.setGoodsid(productBean.getId());
					// 设置超市名称
					usBean.setMarket(supermarketValue);
					// 设置价格
					usBean.setPrice(Double.valueOf(priceValue));

					if (userID == 0) {
						String imei = UserInfo.getIMEI(SunPriceEditActivity.this);
						String imsi = UserInfo.getIMSI(SunPriceEditActivity.this,imei);
						usBean.setImei(imei);
						usBean.setImsi(imsi);
						GetUserIdTask getUserIdTask = new GetUserIdTask(SunPriceEditActivity.this);
						getUserIdTask.execute();
					} else {
						usBean.setUserid(userID);
					}
					// 设置用户名称
					usBean.setUname(userName);
					// 设置编辑时间
					usBean.setEdittime((new Date()).getTime());

					// The entry is added to the product's own list and the count goes up by one,
					// say from 3 to 4, so the JSON handed to SunpriceActivity already holds this
					// edit.
					shareList = productBean.getSharelist();
					// 向集合中添加编辑内容
					shareList.add(usBean);
					productBean.setSharelist(shareList);
					productBean.setSharecount(productBean.getSharecount() + 1);

					// 同价格表中插入相关数据
					sunService.insertSharePrice(usBean, productBean.getId());
					
					// The local insert above runs before any server reply, so a failed post does
					// not undo it.
					if(noProduct!=null&&noProduct.equals("true")){
						productBean.setPrice(Double.valueOf(priceValue));
					}

					// 提交数据到服务器
					HashMap<String, Object> commitData = new HashMap<String, Object>();
					// The server payload is a separate bean from the local share entry; it has the
					// same store, price and product id, plus a location when one is known.
					UserEditBean ueBean = new UserEditBean();
					if (userID == 0) {
						String imei = UserInfo.getIMEI(SunPriceEditActivity.this);
						String imsi=UserInfo.getIMSI(SunPriceEditActivity.this,imei);
						ueBean.setImei(imei);
						ueBean.setImsi(imsi);
						GetUserIdTask getUserIdTask = new GetUserIdTask(SunPriceEditActivity.this);
						getUserIdTask.execute();
					}
					else{
						ueBean.setId(userID);
					}
					
					// 依次设置（纬度、经度、id、超市名称、价格、商品编号）
					LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
					// 获取位置提供器所提供的最后一个已知经纬坐标
					Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					// The network provider's last fix is tried first and GPS only when that is
					// null; with neither, latitude and longitude are left unset.
					if (location != null) {
						ueBean.setLat(location.getLatitude());
						ueBean.setLon(location.getLongitude());
					} else {
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							ueBean.setLat(location.getLatitude());
							ueBean.setLon(location.getLongitude());
						}
					}
					ueBean.setId(userID);
					ueBean.setMarket(supermarketValue);
					ueBean.setPrice(Double.valueOf(priceValue));
					ueBean.setGoodsid(productBean.getId());
					String proName=productBean.getProductName();

					// Runs the post off the UI thread; the reply reaches the handler below, which
					// treats what == 2 as failure.
					CommentPublishThread thread = new CommentPublishThread("http://i.pricecompare.example/edit.do",ueBean.toJsonStr(), handler);

					thread.start();

				}
			} catch (Exception e) {
				if (pBar != null) {
					pBar.cancel();
				}
				ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
			}
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and can touch dialogs and start activities.
	 */
	private Handler handler = new Handler() {
		// 处理分享之后返回值
		@Override
		public void handleMessage(Message msg) {
			try {
				 pBar.cancel();
				// Case 2 has no break, so a failed edit falls through to the 0/1 branch and then
				// to the jump to SunpriceActivity below, which shows the edit kept locally; only
				// the "编辑成功" toast is left out for it. Every message ends this page.
				switch (msg.what) {
				case 2:
					Toast.makeText(SunPriceEditActivity.this, "编辑未成功，请稍候尝试！",
							Toast.LENGTH_LONG).show();
					// 继续执行下面的分支
				case 0:
				case 1:
					String resp = (String) msg.obj;

					break;
				default:
					break;
				}

				// Leaves out the success toast for code 2, which already showed its failure toast
				// above.
				if (msg.what != 2) {
					Toast.makeText(SunPriceEditActivity.this, "编辑成功",
							Toast.LENGTH_SHORT).show();
				}
				
				// A new SunpriceActivity gets the product JSON, now holding the added share entry,
				// plus firstProductInit "true" and noProduct; this page finishes after starting
				// it.
				Intent intent=new Intent();
				
				intent.putExtra("productContent", productBean.toJsonStr());
				intent.putExtra("firstProductInit", "true");
				intent.putExtra("noProduct", noProduct);
				intent.setClass(SunPriceEditActivity.this,SunpriceActivity.class );
				startActivity(intent);
				finish();
				
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
			}

		}
	};

	// 确认后关闭页面
	private DialogInterface.OnClickListener confirmDialogSuccessListener = new DialogInterface.OnClickListener() {

		// Closes both the dialog and the page; showInputSuccessAlert uses it.
		public void onClick(DialogInterface dialog, int which) {
			try {
				dialog.dismiss();
				finish();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
			}

		}
	};

	/**
	 * Dismisses only, leaving the user on the page to fix the input.
	 */
	private DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.sun_price_edit);

			// Gives the barcode path a bean to fill; the JSON path replaces it with the parsed
			// object.
			productBean = new ProductBean();
			sunPriceActivity=new SunpriceActivity();

			String codeValue = getIntent().getStringExtra("scanIntentCode");// 条形码
			
			noProduct=getIntent().getStringExtra("noProduct");
			
			if(noProduct==null)
			{
				noProduct="false";
			}

			proImage = (ImageView) findViewById(R.id.sun_product_image);

			// A barcode means a product with no record yet: only the code is set and a placeholder
			// image is shown. Otherwise all fields come from the JSON extra.
			if (codeValue != null && !codeValue.equals("")) {
				productBean.setCode(codeValue);
				proImage.setBackgroundResource(R.drawable.product_small_pic);
			} else {
				String productInfo = getIntent()
						.getStringExtra("productContent");// 商品对象信息

				productBean = (ProductBean) productBean
						.initWithJsonStr(productInfo);

				// 设置商品图片
				Long id = Long.valueOf(productBean.getId());
				// An id of 0 skips the image lookup. Otherwise the cache is checked first, keyed
				// by PRODUCT_URI with the id appended, and DownImageTask fetches the picture URL
				// into proImage on a miss.
				if (id.longValue() != 0L) {// 先从本地缓存获取图片
					Uri uri = ContentUris.withAppendedId(Globals.PRODUCT_URI,
							id);
					Drawable proDrawable = ProductImageCache
							.getCachedImage(uri);
					if (proDrawable != null) {
						proImage.setBackgroundDrawable(proDrawable);
					} else {
						// 缓存中没有则从网络下载图片
						DownImageTask downImageTask = new DownImageTask(
								proImage);
						downImageTask.execute(new String[] {
								productBean.getPic(),
								String.valueOf(productBean.getId()) });
					}
				}
			}

			TextView product_name = (TextView) findViewById(R.id.product_name);
			TextView buyPriceUnitView = (TextView) findViewById(R.id.buy_price_unit);
			TextView buyMarketView = (TextView) findViewById(R.id.buy_market);
			TextView buyPriceView = (TextView) findViewById(R.id.buy_price);

			ImageView backButton = (ImageView) findViewById(R.id.back_sunprice);
			backButton.setOnClickListener(backListener);

			TextView codeView = (TextView) findViewById(R.id.product_code);
			String code = productBean.getCode();
			String Product_name = productBean.getProductName();

			// A missing or empty code or name still shows its label with nothing after it.
			if (code == null || code.equals("")) {
				codeView.setText("条码：");
			} else {
				codeView.setText("条码：" + code);
			}

			if (Product_name == null || Product_name.equals("")) {
				product_name.setText("名称：");
			} else {
				product_name.setText("名称：" + Product_name);
			}

			Button saveButton = (Button) findViewById(R.id.save);
			saveButton.setOnClickListener(saveListener);
			Button cancelButton = (Button) findViewById(R.id.cancel);
			cancelButton.setOnClickListener(cancelListener);

			// Built after the listeners are set, which is safe because clicks are handled only
			// after onCreate returns.
			pBar=new ProgressDialog(this);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
		}

	}

	// 提示信息
	private void showInputSuccessAlert(String info) {
		// Like showInputAlert, but confirming the dialog also closes the page.
		try {
			AlertDialog dialog = new AlertDialog.Builder(SunPriceEditActivity.this)
					.setTitle("温馨提示").setMessage(info)
					.setPositiveButton("确定", confirmDialogSuccessListener)
					.create();
			dialog.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
		}

	}

	private void showInputAlert(String info) {
		// An alert whose button only dismisses it; save uses it for missing store or price.
		try {
			AlertDialog dialog = new AlertDialog.Builder(SunPriceEditActivity.this)
					.setTitle("温馨提示").setMessage(info)
					.setPositiveButton("确定", confirmDialogListener).create();
			dialog.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
		}
	}

	// 选择添加图片
	@Override
	protected 	void onActivityResult(int requestCode, int resultCode,  Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A cancelled camera or gallery activity leaves the current image unchanged.
			if(resultCode != RESULT_OK)
			{
				return;
			}
			switch(requestCode)
			{		    	
			    // Request 1 is the camera; without an output URI the capture intent returns a
			    // small bitmap in the "data" extra.
			    case 1:
			    	//get bitmap
			    	bitmap = (Bitmap)data.getExtras().get("data");
			    	proImage.setImageBitmap(bitmap);
			    	break;		    	
			    // Request 2 is the gallery; the chosen image comes back as a URI.
			    case 2:
			    	Uri uri=data.getData();
			    	getImage(uri);	    	
			    	break;	
			    default:
			    	break;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
		}	
	}
	
	
	private void getImage(Uri uri)
	{
		try {
			// The view is cleared before recycling so it never draws a recycled bitmap.
			if(bitmap!=null && !bitmap.isRecycled()) 
			{
				proImage.setImageBitmap(null);
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}   
			ContentResolver cr = this.getContentResolver();//得到内容解析器对象
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();  
				// First pass reads only the size, so a large photo is never fully decoded just to
				// measure it.
				options.inJustDecodeBounds = true; 
				// 只读取图片尺寸
				InputStream boundsStream = cr.openInputStream(uri);
				if (boundsStream != null) {
					BitmapFactory.decodeStream(boundsStream, null, options);
					boundsStream.close();
				}
				// The sample size is the power of two nearest the shrink ratio. For 2000x1500,
				// 480/2000 = 0.24, log(0.24)/log(0.5) ≈ 2.06, which rounds to 2, so inSampleSize
				// is 4 and decoding gives about 500x375. For 481 pixels it rounds to 0, so the
				// factor is 1.
				if(options.outHeight>480||options.outWidth>480){//图片太大 需要进行缩放
					int wantheight=480;
						
					int height = options.outHeight;
					int width = options.outWidth;
					double scaleValue = Math.max(height,width);
					scaleValue = Math.log(wantheight/scaleValue)/Math.log(0.5);
					int scaleFactor = (int)Math.round(scaleValue);
					scaleFactor = (int)Math.pow(2,scaleFactor);
					options = new BitmapFactory.Options();  
					options.inSampleSize = scaleFactor;
					options.inJustDecodeBounds = false; 
					uri.getPath();
					uri.getScheme();
					InputStream imageStream = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(imageStream,null,options);
					if (imageStream != null) {
						imageStream.close();
					}
				}
					
				else{
					// Images no larger than 480 are decoded at full size. A content URI is queried
					// for the DATA column to fill filePath, which is null when the column is
					// missing; other schemes decode from the URI path.
					if (uri.getScheme().equals("content")) { 
						 Cursor cur = this.getContentResolver().query(uri,null, null, null, null); 
						 cur.moveToFirst(); 
						 int dataIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
						 String pathPic = filePath = dataIndex >= 0 ? cur.getString(dataIndex) : null;
						 cur.close(); 
						 InputStream smallStream = cr.openInputStream(uri);
						 bitmap = BitmapFactory.decodeStream(smallStream);
						 if (smallStream != null) {
							 smallStream.close();
						 }
					} else { 
						String pathPic = uri.toString(); 
						filePath = pathPic;
						String preSuff = "file://";
						filePath = uri.getPath();
						bitmap = BitmapFactory.decodeFile(filePath);
					} 
					//图片宽高比例控制
					float scalereWidth = 1;
					float scalereHeight = 1;
					float width=bitmap.getWidth();
					float height=bitmap.getHeight();
					if(width<100){
						scalereWidth=100/width;
						scalereHeight=100/width;
					}
					if (scalereWidth != 1 || scalereHeight != 1) { 
						// 根据缩放比例生成一个新的图片 
						Matrix matrix = new Matrix(); 
						matrix.postScale(scalereWidth, scalereHeight);// 通过图片宽高来进行缩放 
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
					}

				}
				// When decoding gives null, the view is not updated here.
				if(bitmap!=null){proImage.setImageBitmap(bitmap);}
				
			}
			catch (FileNotFoundException e) {
				ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
		}		
	}

	/**
	 * A three-button chooser. startActivityForResult here is the enclosing activity's, so results
	 * reach its onActivityResult with codes 1 and 2.
	 */
	class MyDialog extends Dialog implements View.OnClickListener
	 {
	   private Button localButton;
	   private Button photoButton;
	   private Button back;
	    
	   public MyDialog(Context context)
	  {
	   super(context);
	  }
	    
	   @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	   super.onCreate(savedInstanceState);
	   // The layout must be set before the buttons can be found.
	   setContentView(R.layout.mydialog);
	   try {
		localButton=(Button)findViewById(R.id.localbutton);
		photoButton=(Button)findViewById(R.id.photobutton);
		back=(Button)findViewById(R.id.backbutton);
		localButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		back.setOnClickListener(this);
	} catch (Exception e) {
		ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
	}
	   
	  }
	    
	   public void onClick(View view)
	  {
		   try {
			   switch (view.getId())
			      {
			      // Gallery pick with request code 2; the chooser closes once the picker starts.
			      case R.id.localbutton:
			    	  // 从本地相册选择图片
			    	  Intent intent = new Intent();
			    	  intent.setType("image/*");
			    	  intent.setAction(Intent.ACTION_GET_CONTENT);
			    	  startActivityForResult(intent, 2);
			    	  dismiss();
			         break;
			      // Camera capture with request code 1, matching the thumbnail branch of
			      // onActivityResult.
			      case R.id.photobutton:
			    	  Intent intentphoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

			    		startActivityForResult(intentphoto, 1);  
			    		dismiss();
				      break;
					// Closes the chooser without starting anything, so onActivityResult is not
					// called.
					case R.id.backbutton:
						cancel();
						break;
				    }
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SunPriceEditActivity.class.getName());
		}
			    
				    
				  }
					}
	}
