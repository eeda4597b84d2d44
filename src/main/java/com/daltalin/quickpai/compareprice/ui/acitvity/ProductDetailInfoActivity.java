/*
 * Shows one product's details from a JSON string passed in the launching intent, using book
 * wording for field labels when the barcode starts with 977, 978 or 979. It lets the user register
 * want-to-buy and bought taps, open or add comments, add a favourite, edit the product and run a
 * security check. onCreate builds the views, shows a spinner, reads the no-picture preference and
 * then calls setProductDetailContent, which parses the bean, fills the views, wires the listeners
 * and starts image loading. Tap counts go to a server on background CommitThreads, and images
 * arrive through DEImageHandler or DownImageTask. Comment totals and the average star sit in
 * static fields that setProductComment updates, and backToProduct hands the counts back to the
 * caller with result code 8.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.tasks.DownImageTask;
import com.daltalin.quickpai.business.tasks.GetProductsImage;
import com.daltalin.quickpai.business.tasks.GetUserIdTask;
import com.daltalin.quickpai.business.thread.CommitThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.CommitBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ProductDetailInfoActivity extends Activity
{
	private TextView proView;// 商品名称
	private TextView codeView;// 条码
	private TextView placeView;// 商品产地
	private TextView standView;// 规格
	private TextView companyView;// 生产企业
	private TextView priceView;// 参考价
	private LinearLayout layoutComment;// 存放评论信息
	private TextView favoriteView;// 喜欢数量
	private TextView commentView;// 评论
	private TextView buyView;// 想购买数量
	private TextView boughtView;// 已购买
	private ImageView proImage;// 商品图片
	private TextView proDeText;
	private ImageView backButton;// 图标返回Button
	private LinearLayout commentLinear;// 评论列表Layout
	private LinearLayout addFavourter;// 添加到喜欢商品
	private LinearLayout addCommentLinear;// 添加评论文字显示
	private LinearLayout proImageLinearLayout;
	private ProgressDialog pBar;
	private ProgressDialog progressBar;
	private LinearLayout fakeLinear;// 假货查询
	private TextView commentFirst;
	/**
	 * Static, so this average and the comment count below are shared by every instance of this
	 * activity and keep their values after it finishes; setProductDetailContent and both
	 * setProductComment overloads write them.
	 */
	private static double newStar = 0;// 新计算的商品的星级
	private static int commentcount = 0;// 商品评论总数
	/**
	 * A single shared formatter, used by showCommentStar to print the first comment's date as
	 * year-month-day.
	 */
	private static final SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd");
	private ProductBean productBean;// 商品内容
	/**
	 * buyOver, wantBuy and favaurite start as the bean's counts in setProductDetailContent. The
	 * bought, buy and favourite paths raise them by one, and backToProduct returns them to the
	 * caller.
	 */
	private int buyOver;
	private int wantBuy;
	/**
	 * Comes from UserInfo in setProductDetailContent and is assigned nowhere else in this class;
	 * zero means no id is known, and the tap listeners then send the device's IMEI and IMSI
	 * instead.
	 */
	private int userID;
	private int favaurite;
	/**
	 * Constructed directly in onCreate and used only by backToProduct to pass on the comment count
	 * and truncated star.
	 */
	private ProductInfoActivity productInfoActivity;
	/**
	 * Local database access; commentListener reads the stored comments for this product through
	 * it.
	 */
	private ProductTableService productService = new ProductTableService(this);// 数据库操作
	private LinearLayout buyLinear; // 我要购买
	private LinearLayout boughtLinear; // 已经购买
	private ImageView editView;
	
	/**
	 * Raw picture bytes from the intent's "pic" extra, or null when the extra is absent; onCreate
	 * decodes them and editListener forwards them unchanged to the edit screen.
	 */
	byte[] picImage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// initLayoutView must run after setContentView because it looks up views in this
			// layout, and before setProductDetailContent, which writes to those views.
			setContentView(R.layout.product_detail_info);
			initLayoutView();// 初识化界面内容
			// The spinner is created and shown here and is cancelled inside
			// setProductDetailContent once the bean is parsed, so it has to exist before that
			// call.
			progressBar = new ProgressDialog(this);
			progressBar.setTitle("温馨提示");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setMessage("正在获取数据，请稍候！");
			progressBar.show();

			// Read before setProductDetailContent because it chooses between tap-to-load and
			// automatic image loading; it is false when the preference was never set.
			proDetImage = (PreferenceManager.getDefaultSharedPreferences(this))
					.getBoolean("preferences_no_picture", false);

			// Exceptions other than PatternSyntaxException thrown in there reach the catch below,
			// which logs them and skips the picture decode that follows.
			setProductDetailContent();// 显示商品内容
			productInfoActivity = new ProductInfoActivity();
			
			picImage = getIntent().getByteArrayExtra("pic");
			
			// When bytes were passed, the decoded bitmap becomes the image content and is drawn
			// over any background drawable that setProductDetailContent took from the cache.
			if (picImage != null) {
				Bitmap pic = BitmapFactory.decodeByteArray(picImage, 0, picImage.length);
				proImage.setImageBitmap(pic);
			}
			
		}
		catch (Exception e)
		{
			ExceptionUtils.printErrorLog(e,
					ProductDetailInfoActivity.class.getName());
		}
	}

	/**
	 * 显示商品内容
	 * 
	 */
	public void setProductDetailContent()
	{
		try
		{
			// The "productContent" extra is the only source of product data here; initWithJsonStr
			// returns the bean that replaces the empty one just created.
			String content = getIntent().getStringExtra("productContent");// 获取商品的内容
			productBean = new ProductBean();
			productBean = (ProductBean) productBean.initWithJsonStr(content);
			progressBar.cancel();
			// The counts are copied once. The static fields may later change through
			// setProductComment and the others through the listeners, while the bean keeps its
			// original values.
			commentcount = productBean.getCommcount();// 获取评论的数量
			newStar = productBean.getStar();// 获取新计算数星级,可用于计算
			buyOver = productBean.getBuyover();// 已购买
			wantBuy = productBean.getWantbuy();// 我想买
			favaurite = productBean.getFavcount();// 喜欢数量
			userID = UserInfo.getUserID(this);//获取用户id
			proView.setText(productBean.getProductName());// 商品名称

			productBean.getType();
			boolean type = false;
			// A barcode beginning with 977, 978 or 979 is treated as a book. For example,
			// "9787111123456" matches and sets typeNum to 1, while "6901234567892" or a null code
			// (matched as an empty string) leaves it at 0.
			Pattern p = Pattern.compile("^(977|978|979).*");
			Matcher m = p.matcher(productBean.getCode() != null ? productBean.getCode() : "");
			type = m.matches();
			int typeNum = 0;
			if (type)
			{
				typeNum = 1;
			}

			// 规格商品
			String standardContent = productBean.getStandard();// 获取规格内容
			// Each of the three switches picks the book or general label for one field and hides
			// the view with GONE when the value is null or empty, so a label never shows without a
			// value.
			switch (typeNum)
			{
				case 0:// 其它商品
				{
					if (standardContent != null
							&& !standardContent.equals(""))
					{
						standView.setText("规格:  " + standardContent);// 规格
					}
					else
					{
						standView.setVisibility(View.GONE);
					}
					break;
				}
				case 1:// 书籍
				{
					if (standardContent != null
							&& !standardContent.equals(""))
					{
						standView.setText("单位(本,册):  " + standardContent);// 规格
					}
					else
					{
						standView.setVisibility(View.GONE);
					}
					break;
				}
			}
			// 产地商品
			String placeContent = productBean.getProducePlace();
			switch (typeNum)
			{
				case 0:// 其它
				{
					if (placeContent != null && !placeContent.equals(""))
					{
						placeView.setText("商品产地:  " + placeContent);// 商品产地
					}
					else
					{
						placeView.setVisibility(View.GONE);
					}
					break;
				}
				case 1:// 书籍
				{

					if (placeContent != null && !placeContent.equals(""))
					{
						placeView.setText("出版社:  " + placeContent);// 出版社
					}
					else
					{
						placeView.setVisibility(View.GONE);
					}
					break;
				}
			}

			// 企业内容
			String companyContent = productBean.getProduceCompany();
			switch (typeNum)
			{
				case 0:// 其它
				{
					if (companyContent != null && !companyContent.equals(""))
					{
						companyView.setText("生产企业:  " + companyContent);
					}
					else
					{
						companyView.setVisibility(View.GONE);
					}
					break;
				}
				case 1:// 书籍
				{
					if (companyContent != null && !companyContent.equals(""))
					{
						companyView.setText("作者:  " + companyContent);// 作者
					}
					else
					{
						companyView.setVisibility(View.GONE);
					}
					break;
				}
			}
			// 价格信息
			double productPrice = productBean.getPrice();
			// A price of exactly zero counts as unknown and hides the row.
			if (productPrice != 0)
			{
				priceView.setText("参考价:  " + productPrice);// 参考价
			}
			else
			{
				priceView.setVisibility(View.GONE);
			}

			// 喜欢列表
			favoriteView.setText(String.valueOf(favaurite));// 喜欢数量
			// 显示评论数
			commentView.setText(String.valueOf(productBean.getCommcount()));// 显示评论次数
			// The comment count area and the add-comment row share addCommentListener, so both
			// open the add-comment screen.
			layoutComment.setOnClickListener(addCommentListener);
			// 我想买
			buyView.setText((String.valueOf(productBean.getWantbuy())));
			buyView.setOnClickListener(buyListener);
			buyLinear.setOnClickListener(buyListener);
			// 我已经买到
			boughtView.setText(String.valueOf(productBean.getBuyover()));// 显示已购买数量
			boughtView.setOnClickListener(boughtListener);
			boughtLinear.setOnClickListener(boughtListener);
			// 假货查询
			if (productBean.isHassecurity())
			{
				// Only products flagged with security information get the check row and its
				// listeners; for the rest the row is removed from the layout.
				fakeLinear.setVisibility(View.VISIBLE);
				fakeLinear.setOnClickListener(fakeListener);
				fakeLinear.setOnTouchListener(fakeOnTouch);
			}
			else
			{
				fakeLinear.setVisibility(View.GONE);
			}
			backButton.setOnClickListener(backListener);// 返回按钮
			// 添加评论
			addCommentLinear.setOnTouchListener(commentOnTouch);
			addCommentLinear.setOnClickListener(addCommentListener);
			// 显示条码信息
			String codeContent = productBean.getCode();
			// The barcode line is shown or hidden on its own, whatever the book check decided.
			if (codeContent != null && !codeContent.equals(""))
			{
				codeView.setText("条码: " + codeContent);// 条码
			}
			else
			{
				codeView.setVisibility(View.GONE);
			}
			commentLinear.setOnClickListener(commentListener);
			addFavourter.setOnClickListener(addFavouriteListener);
			// Fills the first-comment preview or, when there are no comments, swaps in the
			// add-comment row.
			showCommentStar(productBean);
			// -----获取商品图片
			
			Long id = Long.valueOf(productBean.getId());
			// No image work happens without a picture address. With the no-picture preference on,
			// the image is fetched only on a tap; otherwise it comes from the cache or is
			// downloaded at once.
			if (productBean.getPic()!= null)
			{
				if (proDetImage)
				{
					proImageLinearLayout
							.setOnClickListener(new OnClickListener()
							{
								public void onClick(View v)
								{
									// 图片只获取一次，之后的点击忽略
									if (flag)
									{
										// The flag field allows one GetProductsImage request per
										// activity instance. It is cleared once the task starts
										// and is not set back anywhere in this class, and the
										// result arrives in DEImageHandler.
										System.out.println("点击获取图片·····");
										GetProductsImage getProductsImage = new GetProductsImage(
												ProductDetailInfoActivity.this,
												DEImageHandler);
										if (productBean.getPic() != null)
										{
											// The task receives the picture address first and then
											// the product id as a string.
											String strtemp[] = { productBean
													.getPic(), ""
													+ productBean.getId() };
											getProductsImage.execute(strtemp);
											flag = false;
										}
									}
								}
							});

				}
				else
				{// 图片可用
					// Automatic mode hides the tap hint straight away.
					proDeText.setVisibility(View.GONE);
					
					// The cache key is the product URI with the product id appended, so each
					// product has its own entry.
					Uri productUri = ContentUris.withAppendedId(Globals.PRODUCT_URI, id);
				
					Drawable proDrawable = ProductImageCache.getCachedImage(productUri);
					
					if (proDrawable!=null)
					{
						// A cached drawable becomes the view's background; on a miss,
						// DownImageTask is given the image view so that it can place the result
						// itself.
						proImage.setBackgroundDrawable(proDrawable);
					}
					else
					{
						DownImageTask downImageTask = new DownImageTask(proImage);
						downImageTask.execute(new String[]{productBean.getPic(),String.valueOf(productBean.getId())});
					}
				}
			}
		}

		catch (PatternSyntaxException e)
		{
			ExceptionUtils.printErrorLog(e,
					ProductDetailInfoActivity.class.getName());
		}
	}

	/**
	 * 编辑商品信息
	 */
	private OnClickListener editListener = new OnClickListener()
	{

		// Passes the editor a fresh bean holding only the code, id, picture address and name, plus
		// the code on its own, a "temp" value of 1, and the picture bytes when present. It uses
		// request code 0, the same as the favourite screen, and onActivityResult does not check
		// the request code.
		@Override
		public void onClick(View v)
		{
			try
			{
				Intent intent = new Intent();
				ProductBean editBean = new ProductBean();
				editBean.setCode(productBean.getCode());
				editBean.setId(productBean.getId());
				editBean.setPic(productBean.getPic());
				editBean.setProductName(productBean.getProductName());
				intent.putExtra("scanIntentCode", productBean.getCode());
				intent.putExtra("productContent", editBean.toJsonStr());
				intent.putExtra("temp", 1);
				if (picImage != null) {
					intent.putExtra("pic", picImage);
				}
				intent.setClass(ProductDetailInfoActivity.this,
						EditProductInfoActivity.class);
				startActivityForResult(intent, 0);

			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}

		}

	};
	// 防止重复获取图片
	boolean flag = true;
	public boolean proDetImage;
	/**
	 * 点击获取图片的处理类
	 */
	public Handler DEImageHandler = new Handler()
	{
		
		// Receives the result of the tap-triggered GetProductsImage. Codes 0, 1 and 2 are handled
		// the same way: a BitmapDrawable in obj is shown, a null obj shows the small placeholder,
		// and the tap hint is hidden either way. Other codes are ignored, and an obj of another
		// type fails the cast and is logged by the inner catch.
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
				{
					try
					{
					BitmapDrawable content = (BitmapDrawable)msg.obj;
					if (content != null)
					{
						proImage.setImageDrawable(content);
						proDeText.setVisibility(View.GONE);
					}else{
						proImage.setImageResource(R.drawable.product_small_pic);
						proDeText.setVisibility(View.GONE);
					}
					}
					catch (Exception e)
					{
						ExceptionUtils.printErrorLog(e,
								ProductDetailInfoActivity.class.getName());
					}

					break;
				}
				case 1:
				{
					try
					{
					BitmapDrawable content = (BitmapDrawable)msg.obj;
					if (content != null)
					{
						proImage.setImageDrawable(content);
						proDeText.setVisibility(View.GONE);
					}else{
						proImage.setImageResource(R.drawable.product_small_pic);
						proDeText.setVisibility(View.GONE);
					}
					}
					catch (Exception e)
					{
						ExceptionUtils.printErrorLog(e,
								ProductDetailInfoActivity.class.getName());
					}

					break;
				}
				case 2:
				{
					try
					{					
					BitmapDrawable content = (BitmapDrawable)msg.obj;
					if (content != null)
					{
						proImage.setImageDrawable(content);
						proDeText.setVisibility(View.GONE);
					}else{
						proImage.setImageResource(R.drawable.product_small_pic);
						proDeText.setVisibility(View.GONE);
					}
					}
					catch (Exception e)
					{
						ExceptionUtils.printErrorLog(e,
								ProductDetailInfoActivity.class.getName());
					}
					

					break;
				}
			}
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
		}

	};

	/**
	 * 返回键 的监听事件
	 */
	private OnClickListener backListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// The on-screen back icon ends the screen the same way as the hardware back key.
			backToProduct();
		}
	};

	/**
	 * 防伪查询监听事件
	 */
	private OnClickListener fakeListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Opens the security-check screen with the barcode as "codeValue"; only reachable once
			// setProductDetailContent has made the row visible.
			try
			{
				Intent intent = new Intent();
				intent.putExtra("codeValue", productBean.getCode());
				intent.setClass(ProductDetailInfoActivity.this,
						CounterfeitingInfoActivity.class);
				startActivity(intent);
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
		}
	};
	/**
	 * 显示商品评论
	 */
	private OnClickListener commentListener = new OnClickListener()
	{
		public void onClick(View view)
		{
			try
			{
				// Comments come from the local database, not from the bean. The list is turned
				// into JSON by Gson and stored in the ListBean's beanstring, then the ListBean is
				// serialised again, so the receiver gets JSON nested inside JSON along with "flag"
				// set to 1.
				List<CommentBean> commentBeanList = productService
						.queryCommentInfoByProductID(productBean.getId());// 根据商品ID获取评论
				Gson gson = new Gson();
				ListBean listBean = new ListBean();
				listBean.setBeanstring(gson.toJson(commentBeanList));
				Intent intent = new Intent();
				intent.putExtra("productID", productBean.getId());
				intent.putExtra("commentContent", listBean.toJsonStr());
				intent.putExtra("flag", 1);
				intent.setClass(ProductDetailInfoActivity.this,
						CommentActivity.class);
				startActivity(intent);
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 我要购买
	 */
	private OnClickListener buyListener = new View.OnClickListener()
	{
		// Shows the raised count at once, then makes both the number and its row unclickable so
		// the action fires once on this screen. Without a user id, the IMEI and IMSI identify the
		// device and GetUserIdTask is started; userID keeps its value, because only
		// setProductDetailContent assigns it. The post runs on a CommitThread so the network call
		// stays off the UI thread.
		public void onClick(View view)
		{
			try
			{
				// The count is based on the bean's original value, not on wantBuy. Any repeated
				// click would therefore still show original + 1.
				wantBuy = productBean.getWantbuy() + 1;
				buyView.setText(String.valueOf(wantBuy));
				buyView.setClickable(false);
				buyLinear.setClickable(false);
				// The server gets the product id and either the user id or the device identifiers,
				// nothing else set here.
				CommitBean commitBean = new CommitBean();
				commitBean.setProductID(productBean.getId());
				if(userID == 0){
					String imei = UserInfo.getIMEI(ProductDetailInfoActivity.this);
					String imsi = UserInfo.getIMSI(ProductDetailInfoActivity.this, imei);
					commitBean.setImei(imei);
					commitBean.setImsi(imsi);
					GetUserIdTask userIdTask = new GetUserIdTask(ProductDetailInfoActivity.this);
					userIdTask.execute();
				}else{
					commitBean.setUserID(userID);
				}
				String url = "http://i.shop-server.example/want.do";
				CommitThread commitThread = new CommitThread(url, commitBean);
				commitThread.start();
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 添加评论
	 */
	private OnClickListener addCommentListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				Intent intent = new Intent();
				intent.putExtra("productID", productBean.getId());
				// fromProductDetail is sent as the string "true", not as a boolean.
				intent.putExtra("fromProductDetail", "true");
				intent.setClass(ProductDetailInfoActivity.this,
						CommentAdd.class);
				startActivity(intent);
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 添加到喜欢列表中
	 */
	private OnClickListener addFavouriteListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				// The row is disabled before launching so a second tap can't open the screen
				// twice, and nothing in this class enables it again. A result code of 1 then
				// raises the favourite count in onActivityResult.
				addFavourter.setClickable(false);
				Intent intent = new Intent(ProductDetailInfoActivity.this,
						AddtoFavouriteActivity.class);
				intent.putExtra("ProductID", productBean.getId());
				startActivityForResult(intent, 0);
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 我已经购买
	 */
	private OnClickListener boughtListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			try
			{
				// Follows buyListener: the count starts from the bean's original value, only the
				// number view is disabled here, and the same user or device identification goes to
				// a separate endpoint.
				buyOver = productBean.getBuyover() + 1;
				boughtView.setText(String.valueOf(buyOver));
				boughtView.setClickable(false);
				CommitBean commitBean = new CommitBean();
				commitBean.setProductID(productBean.getId());
				if(userID == 0){
					String imei = UserInfo.getIMEI(ProductDetailInfoActivity.this);
					String imsi = UserInfo.getIMSI(ProductDetailInfoActivity.this, imei);
					commitBean.setImei(imei);
					commitBean.setImsi(imsi);
					GetUserIdTask userIdTask = new GetUserIdTask(ProductDetailInfoActivity.this);
					userIdTask.execute();
				}else{
					commitBean.setUserID(userID);
				}
				String url = "http://i.shop-server.example/over.do";
				CommitThread commitThread = new CommitThread(url, commitBean);
				commitThread.start();
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
		}
	};

	/**
	 * 添加评论后重新计算评论数和星级
	 * 
	 * @param proComm
	 *            为"true"时才更新
	 * @param comCount
	 *            新增的评论数
	 * @param star
	 *            新评论的星级
	 */
	public void setProductComment(String proComm, int comCount, int star)
	{
		// Folds a new rating into the running average held in the static fields. Example: newStar
		// 4.0 over commentcount 3, then star 2 with comCount 1, gives (4.0 * 3 + 2) / 4 = 3.5 and
		// a count of 4. A null proComm, or any value other than "true", changes nothing.
		try
		{
			if (proComm != null)
			{
				if (proComm.equals("true"))
				{
					// 新计算的星级公式
					newStar = (newStar * commentcount + Double
							.valueOf(String.valueOf(star)))
							/ (commentcount + comCount);
					// The count is updated only after the average, because the formula needs the
					// old count.
					commentcount = commentcount + comCount;
				}
			}
		}
		catch (NumberFormatException e)
		{
			ExceptionUtils.printErrorLog(e,
					ProductDetailInfoActivity.class.getName());
		}
	}

	/**
	 * 直接设置评论数和星级
	 * 
	 * @param proComm
	 * @param commentCount
	 * @param star
	 * @param proDetailView
	 */
	public void setProductComment(String proComm, int commentCount, int star,
			ProductDetailInfoActivity proDetailView)
	{

		// Overwrites instead of averaging: the count and star are taken as given. The body does
		// not use the last parameter.
		try
		{
			if (proComm != null)
			{
				if (proComm.equals("true"))
				{
					commentcount = commentCount;// 评论数
					newStar = Double.valueOf(String.valueOf(star));// 星级
				}
			}
		}
		catch (NumberFormatException e)
		{
			ExceptionUtils.printErrorLog(e,
					ProductDetailInfoActivity.class.getName());
		}
	}

	/**
	 * 添加到喜欢成功后更新喜欢数量
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Adds one to the bean's original favourite count, so repeated results still give original
		// + 1. The new number reaches the screen in onResume, which runs after this callback.
		if (resultCode == 1)
		{
			favaurite = productBean.getFavcount() + 1;
		}
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initLayoutView()
	{
		// Only looks up views and attaches the edit listener; the other listeners are wired later
		// in setProductDetailContent. The listener fields are instance initialisers, so
		// editListener already exists when it is attached here.
		try
		{
			proView = (TextView) findViewById(R.id.product_title);
			standView = (TextView) findViewById(R.id.product_standard);
			placeView = (TextView) findViewById(R.id.product_place);
			companyView = (TextView) findViewById(R.id.product_company);
			priceView = (TextView) findViewById(R.id.product_price);
			favoriteView = (TextView) findViewById(R.id.favorite_number);
			commentView = (TextView) findViewById(R.id.comment_number);
			layoutComment = (LinearLayout) findViewById(R.id.comment_listener);
			buyView = (TextView) findViewById(R.id.buy_number);
			buyLinear = (LinearLayout) findViewById(R.id.buy_linear);
			boughtView = (TextView) findViewById(R.id.bought_number);
			boughtLinear = (LinearLayout) findViewById(R.id.bought_linear);
			fakeLinear = (LinearLayout) findViewById(R.id.linear_fake);
			codeView = (TextView) findViewById(R.id.product_code);
			backButton = (ImageView) findViewById(R.id.back);
			commentLinear = (LinearLayout) findViewById(R.id.linear_comment);
			addFavourter = (LinearLayout) findViewById(R.id.add_favourite_listener);
			proImage = (ImageView) findViewById(R.id.product_image);
			pBar = new ProgressDialog(this);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			addCommentLinear = (LinearLayout) findViewById(R.id.linear_comment_two);
			commentFirst = (TextView) findViewById(R.id.comment_count);
			proImageLinearLayout = (LinearLayout) findViewById(R.id.proDClickLayout);
			proDeText = (TextView) findViewById(R.id.proD_click_text);
			editView = (ImageView)findViewById(R.id.product_edit);
			editView.setOnClickListener(editListener);
		}
		catch (Exception e)
		{
			ExceptionUtils.printErrorLog(e,
					ProductDetailInfoActivity.class.getName());
		}
	}

	/**
	 * 每次恢复到界面的时候，把界面上的喜欢数量更新
	 */
	protected void onResume()
	{
		// Runs on first display and on every return. The comment count is refreshed from the
		// static field only when it is above zero, so a zero leaves the bean's count set by
		// setProductDetailContent.
		try
		{
			favoriteView.setText(String.valueOf(favaurite));// 喜欢数量
			if (commentcount > 0)
			{
				commentView.setText(String.valueOf(commentcount));// 评论数量
			}
			super.onResume();
		}
		catch (Exception e)
		{
			ExceptionUtils.printErrorLog(e,
					ProductDetailInfoActivity.class.getName());
		}
	}

	/**
	 * 返回商品页面，并传回购买、喜欢数量
	 */
	private void backToProduct()
	{
		try
		{
			// The cast truncates, so an average of 3.7 is passed on as 3.
			int star = (int) newStar;// 取出新计算之后的星级数
			productInfoActivity.setProductComment("true", commentcount, star,
					productInfoActivity);
			// The caller gets result code 8 with the bought, want-to-buy and favourite counts.
			// setResult has to come before finish for this data to be delivered.
			Intent intent = new Intent();
			intent.putExtra("buyOver", buyOver);
			intent.putExtra("wantBuy", wantBuy);
			intent.putExtra("favorite", favaurite);
			setResult(8, intent);
			finish();
		}
		catch (Exception e)
		{
			ExceptionUtils.printErrorLog(e,
					ProductDetailInfoActivity.class.getName());
		}
	}

	/**
	 * 返回键处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key first runs backToProduct, which sets the result and finishes the activity;
		// super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backToProduct();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示商品评论的星级
	 * 
	 * @param productBean
	 */
	private void showCommentStar(ProductBean productBean)
	{
		try
		{
			// With comments, only the first entry of the bean's list is previewed. A positive
			// count with a null or empty list leaves the preview as the layout defines it.
			if (productBean.getCommcount() > 0)
			{
				List<CommentBean> commentList = productBean.getCommentlist();
				if (commentList != null && commentList.size() > 0)
				{
					CommentBean commentBean = commentList.get(0);
					TextView commTitleView = (TextView) findViewById(R.id.comment_title);// 评论人
					String uname = commentBean.getUname();
					// A missing or blank name falls back to a fixed display name.
					if (uname!= null && !uname.trim().equals(""))
					{
						commTitleView.setText(uname);
					}
					else
					{
						commTitleView.setText("拍码客");
					}
					TextView commTimeView = (TextView) findViewById(R.id.comment_time);// 评论时间
					// The comment's time is handed to Date as milliseconds since the epoch.
					commTimeView.setText(sdfTime.format(new Date(commentBean
							.getTime())));
					TextView commContentView = (TextView) findViewById(R.id.comment_content);// 评论的内容
					commContentView.setText(commentBean.getComment());

					double star = commentBean.getStar();// 显示评论星级
					if (star > 0)
					{
						// The rating is floored to a whole number of filled stars, so 3.6 gives
						// three filled and two empty. A rating that floors outside 1 to 5, such as
						// 0.5 or 6, matches no case and leaves the stars as laid out; a rating of
						// zero or less skips this block entirely.
						int commentStar = (int)Math.floor((star));
						ImageView imageStar1 = (ImageView) findViewById(R.id.comment_star1);
						ImageView imageStar2 = (ImageView) findViewById(R.id.comment_star2);
						ImageView imageStar3 = (ImageView) findViewById(R.id.comment_star3);
						ImageView imageStar4 = (ImageView) findViewById(R.id.comment_star4);
						ImageView imageStar5 = (ImageView) findViewById(R.id.comment_star5);
						int star2 = R.drawable.reviews_star_small;
						int star3 = R.drawable.reviews_star_empty_small;
						switch (commentStar)
						{
							case 1:
							{
								imageStar1.setBackgroundResource(star2);
								imageStar2.setBackgroundResource(star3);
								imageStar3.setBackgroundResource(star3);
								imageStar4.setBackgroundResource(star3);
								imageStar5.setBackgroundResource(star3);
								break;
							}
							case 2:
							{
								imageStar1.setBackgroundResource(star2);
								imageStar2.setBackgroundResource(star2);
								imageStar3.setBackgroundResource(star3);
								imageStar4.setBackgroundResource(star3);
								imageStar5.setBackgroundResource(star3);
								break;
							}
							case 3:
							{
								imageStar1.setBackgroundResource(star2);
								imageStar2.setBackgroundResource(star2);
								imageStar3.setBackgroundResource(star2);
								imageStar4.setBackgroundResource(star3);
								imageStar5.setBackgroundResource(star3);
								break;
							}
							case 4:
							{
								imageStar1.setBackgroundResource(star2);
								imageStar2.setBackgroundResource(star2);
								imageStar3.setBackgroundResource(star2);
								imageStar4.setBackgroundResource(star2);
								imageStar5.setBackgroundResource(star3);
								break;
							}
							case 5:
							{
								imageStar1.setBackgroundResource(star2);
								imageStar2.setBackgroundResource(star2);
								imageStar3.setBackgroundResource(star2);
								imageStar4.setBackgroundResource(star2);
								imageStar5.setBackgroundResource(star2);
								break;
							}
							default:
								break;
						}
					}
				}
			}
			else
			{
				// INVISIBLE keeps the count label's space in the layout, while GONE removes the
				// comment list row; the add-comment row is shown in its place.
				commentFirst.setVisibility(View.INVISIBLE);// 不可见
				commentLinear.setVisibility(View.GONE);// 评论按钮不可见
				addCommentLinear.setVisibility(View.VISIBLE);// 添加显示
			}
		}
		catch (Exception e)
		{
			ExceptionUtils.printErrorLog(e,
					ProductDetailInfoActivity.class.getName());
		}
	}

	/**
	 * 假货查询
	 */
	private OnTouchListener fakeOnTouch = new OnTouchListener()
	{

		// Swaps the row background on press and release to give touch feedback. Returning false
		// leaves the event unconsumed, so fakeListener still gets the click.
		public boolean onTouch(View v, MotionEvent event)
		{
			try
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					fakeLinear.setBackgroundResource(R.drawable.select_background);// 设置按钮按下的图片
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					fakeLinear
							.setBackgroundResource(R.drawable.unselect_background);
				}
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
			return false;
		}
	};

	/**
	 * 添加评论按下效果
	 */
	private OnTouchListener commentOnTouch = new OnTouchListener()
	{

		// Gives the add-comment row the same press feedback; returning false lets
		// addCommentListener receive the click.
		public boolean onTouch(View v, MotionEvent event)
		{
			try
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					addCommentLinear
							.setBackgroundResource(R.drawable.select_background);// 设置按钮按下的图片
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					addCommentLinear
							.setBackgroundResource(R.drawable.unselect_background);
				}
			}
			catch (Exception e)
			{
				ExceptionUtils.printErrorLog(e,
						ProductDetailInfoActivity.class.getName());
			}
			return false;
		}
	};
}
