/*
 * Collects a one-to-five star rating, a nickname and a comment text for a product, then publishes
 * the comment. onCreate reads the product id, the existing comment list and the entry flag from
 * the Intent, and wires the five star images, the publish, cancel and back controls. The publish
 * click checks the input, fills the shared commentBean, stores it locally, appends it to
 * allBeanList and hands its JSON to a CommentPublishThread. That thread reports back through
 * handler, which closes the progress dialog and, on success, either updates the product detail
 * screen or reopens CommentActivity with the extended list.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.tasks.GetUserIdTask;
import com.daltalin.quickpai.business.thread.CommentPublishThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentAdd extends Activity {
	private EditText nameText;
	private TextView commentStarId;
	private ImageView imageStar1, imageStar2, imageStar3, imageStar4, imageStar5;
	/**
	 * Each flag marks whether star N is drawn filled. All start true, so the form opens at five
	 * stars, and every tap leaves the filled stars as an unbroken run starting at star 1, which is
	 * what getCommentStar relies on.
	 */
	private boolean isStar1 = true, isStar2 = true, isStar3 = true,
			isStar4 = true, isStar5 = true;
	/**
	 * proID defaults to 0 when the Intent has no "productID"; a userID of 0 selects the
	 * device-identifier branch when publishing.
	 */
	private int proID, userID;
	private String userName, content;
	private ProgressDialog pBar;
	/**
	 * Only the exact string "true" sends the success path to productDetailActivity; null or any
	 * other value reopens CommentActivity instead.
	 */
	private String fromProductDetail;

	private ProductDetailInfoActivity productDetailActivity;
	/**
	 * Holds the comments passed in through the Intent plus the new one, and it is forwarded whole
	 * to CommentActivity after a successful publish.
	 */
	private List<CommentBean> allBeanList = new ArrayList<CommentBean>();
	/**
	 * One bean per screen: the publish click fills it, stores it, adds it to the list and sends
	 * its JSON, and the handler later reads its star.
	 */
	private CommentBean commentBean = new CommentBean();
	private ProductTableService commentService = new ProductTableService(this);

	private OnClickListener cancelListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	private OnClickListener publishListener = new OnClickListener() {
		public void onClick(View v) {
			try {
				if (!HttpUtils.checkNetWork(CommentAdd.this)) {
					Toast.makeText(CommentAdd.this, "请连接网络！",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// All five flags are false only after the last filled star, star 1, was tapped
					// to empty it, which is a rating of 0.
					if (isStar1 != true && isStar2 != true && isStar3 != true
							&& isStar4 != true && isStar5 != true) {
						DialogHelper.showAlertDialogWithOneButton(
								CommentAdd.this, "", "请选择评分！",
								confirmDialogListener);
						return;
					}

					String nameValue = nameText.getEditableText().toString();
					// A nickname made only of spaces is rejected, but a valid one is stored
					// untrimmed, while the comment text below is trimmed.
					if (nameValue == null || nameValue.trim().equals("")) {
						DialogHelper.showAlertDialogWithOneButton(
								CommentAdd.this, "", "请输入昵称！",
								confirmDialogListener);
						return;
					}

					EditText commentText = (EditText) findViewById(R.id.comment_text);
					String commentValue = commentText.getEditableText()
							.toString();
					if (commentValue == null
							|| commentValue.trim().equals("")) {
						DialogHelper.showAlertDialogWithOneButton(
								CommentAdd.this, "", "请输入评论内容！",
								confirmDialogListener);
						return;
					}
					// The dialog stays up until handler cancels it, which happens for every
					// message the thread posts, success or error.
					pBar.setMessage("正在发布评论，请稍候！");
					pBar.show();
					int star = getCommentStar();
					commentBean.setStar(star);
					commentBean.setComment(commentValue.trim());
					commentBean.setUname(nameValue);
					// With no stored user id, setUid is not called; the bean carries the IMEI and
					// IMSI instead, and a GetUserIdTask is started alongside the publish.
					if (userID == 0) {
						// 获取手机IMEI码
						String imei = UserInfo.getIMEI(CommentAdd.this);
						// 获取SIM码
						String imsi = UserInfo.getIMSI(CommentAdd.this, imei);
						commentBean.setImei(imei);
						commentBean.setImsi(imsi);
						GetUserIdTask getUserIdTask = new GetUserIdTask(
								CommentAdd.this);
						getUserIdTask.execute();
					} else {
						commentBean.setUid(userID);
					}
					commentBean.setGid(proID);
					commentBean.setTime(System.currentTimeMillis());
					// The local insert and the list append run before the network result, and no
					// error path in handler undoes them.
					commentService.insertComment(commentBean, proID);
					allBeanList.add(commentBean);
					// Create new thread to publish comment
					CommentPublishThread cpThread = new CommentPublishThread(
							"http://i.shop-service.example/comment/create.do",
							commentBean.toJsonStr(), handler);
					// The thread posts its result to handler. What 0 means success, 1 a transfer
					// error and 2 a system error.
					cpThread.start();
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CommentAdd.class.getName());
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				// 结束处理中进度条
				pBar.cancel();

				// The progress dialog is cancelled before this switch, so any message closes it,
				// including unknown codes that return without a toast.
				switch (message.what) {
				// An error shows its toast and keeps the activity open.
				case 2: {// 系统错误
					Toast.makeText(CommentAdd.this,
							"系统错误！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				case 1: {// 传送错误
					Toast.makeText(CommentAdd.this,
							"数据传输错误！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				case 0: {
					break;
				}

				default:
					return;
				}
				// Only after 0 does the code below run, so "发布成功" is shown and the screen
				// closes.
				String resultString = (String) message.obj;
				Intent intent = new Intent();
				Toast.makeText(CommentAdd.this, "发布成功",
						Toast.LENGTH_SHORT).show();
				// Coming from the product detail screen, that screen is told there is one new
				// comment with this star value, and no new activity is started.
				if (fromProductDetail != null && fromProductDetail.equals("true")) {
					productDetailActivity.setProductComment("true", 1,
							commentBean.getStar());
				}else{
					// allBeanList is serialised to JSON and wrapped in a ListBean, the same
					// two-level format onCreate parses from "commentContent", so CommentActivity
					// receives the old comments plus the new one.
					Gson resultGSON = new Gson();
					String resultString2 = resultGSON.toJson(allBeanList);
					ListBean listBean = new ListBean();
					listBean.setBeanstring(resultString2);
					intent.putExtra("commentContent", listBean.toJsonStr());
					intent.putExtra("productID", proID);
					intent.setClass(CommentAdd.this, CommentActivity.class);
					// FLAG_ACTIVITY_FORWARD_RESULT passes any result expected from this activity
					// on to CommentActivity.
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
				}
				// Reached only on success, on either branch, so the form closes once the comment
				// is published.
				finish();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CommentAdd.class.getName());
			}
		}
	};

	/**
	 * A tap on unfilled star N fills stars 1..N. A tap on filled star N empties N+1..5 if N+1 was
	 * filled, otherwise it empties N itself. For example, from five stars, a tap on star 3 leaves
	 * 3, and a second tap on star 3 leaves 2.
	 */
	private OnClickListener imageListener = new OnClickListener() {
		public void onClick(View view) {
			try {
				Resources resources = getResources();
				Drawable starEmpty = resources
						.getDrawable(R.drawable.reviews_star_empty);
				Drawable star = resources.getDrawable(R.drawable.reviews_star);

				if (view.getId() == R.id.comment_star1) {
					// From all filled, the first tap keeps star 1 and empties 2..5, and a second
					// tap also empties star 1, which gives a rating of 0.
					if (isStar1 == true) {
						if (isStar2 == true) {
							imageStar2.setImageDrawable(starEmpty);
							imageStar3.setImageDrawable(starEmpty);
							imageStar4.setImageDrawable(starEmpty);
							imageStar5.setImageDrawable(starEmpty);
						} else {
							imageStar1.setImageDrawable(starEmpty);
							isStar1 = false;
						}
						isStar2 = false;
						isStar3 = false;
						isStar4 = false;
						isStar5 = false;

						commentStarId.setText(R.string.star1);
						commentStarId.setVisibility(View.VISIBLE);
					} else {
						imageStar1.setImageDrawable(star);
						isStar1 = true;

						commentStarId.setText(R.string.star1);
						commentStarId.setVisibility(View.VISIBLE);
					}
				} else if (view.getId() == R.id.comment_star2) {
					if (isStar2 == true) {
						if (isStar3 == true) {
							imageStar3.setImageDrawable(starEmpty);
							imageStar4.setImageDrawable(starEmpty);
							imageStar5.setImageDrawable(starEmpty);
						} else {
							imageStar2.setImageDrawable(starEmpty);
							isStar2 = false;
						}
						isStar3 = false;
						isStar4 = false;
						isStar5 = false;

						commentStarId.setText(R.string.star2);
						commentStarId.setVisibility(View.VISIBLE);
					} else {
						imageStar1.setImageDrawable(star);
						imageStar2.setImageDrawable(star);
						isStar1 = true;
						isStar2 = true;

						commentStarId.setText(R.string.star2);
						commentStarId.setVisibility(View.VISIBLE);
					}
				} else if (view.getId() == R.id.comment_star3) {
					if (isStar3 == true) {
						if (isStar4 == true) {
							imageStar4.setImageDrawable(starEmpty);
							imageStar5.setImageDrawable(starEmpty);
						} else {
							imageStar3.setImageDrawable(starEmpty);
							isStar3 = false;
						}
						isStar4 = false;
						isStar5 = false;

						commentStarId.setText(R.string.star3);
						commentStarId.setVisibility(View.VISIBLE);
					} else {
						imageStar1.setImageDrawable(star);
						imageStar2.setImageDrawable(star);
						imageStar3.setImageDrawable(star);
						isStar3 = true;
						isStar2 = true;
						isStar1 = true;

						commentStarId.setText(R.string.star3);
						commentStarId.setVisibility(View.VISIBLE);
					}
				} else if (view.getId() == R.id.comment_star4) {
					if (isStar4 == true) {
						if (isStar5 == true) {
							imageStar5.setImageDrawable(starEmpty);
						} else {
							imageStar4.setImageDrawable(starEmpty);
							isStar4 = false;
						}
						isStar5 = false;

						commentStarId.setText(R.string.star4);
						commentStarId.setVisibility(View.VISIBLE);
					} else {
						imageStar1.setImageDrawable(star);
						imageStar2.setImageDrawable(star);
						imageStar3.setImageDrawable(star);
						imageStar4.setImageDrawable(star);
						isStar4 = true;
						isStar3 = true;
						isStar2 = true;
						isStar1 = true;

						commentStarId.setText(R.string.star4);
						commentStarId.setVisibility(View.VISIBLE);
					}
				} else if (view.getId() == R.id.comment_star5) {
					// Star 5 has no star after it, so a tap on a filled star 5 only clears it.
					if (isStar5 == true) {
						imageStar5.setImageDrawable(starEmpty);
						isStar5 = false;

						// Clearing star 5 leaves stars 1 to 4 filled, so the four-star label
						// matches the new rating.
						commentStarId.setText(R.string.star4);
						commentStarId.setVisibility(View.VISIBLE);
					} else {
						imageStar1.setImageDrawable(star);
						imageStar2.setImageDrawable(star);
						imageStar3.setImageDrawable(star);
						imageStar4.setImageDrawable(star);
						imageStar5.setImageDrawable(star);
						isStar5 = true;
						isStar4 = true;
						isStar3 = true;
						isStar2 = true;
						isStar1 = true;

						commentStarId.setText(R.string.star5);
						commentStarId.setVisibility(View.VISIBLE);
					}
				}
			} catch (NotFoundException e) {
				ExceptionUtils.printErrorLog(e, CommentAdd.class.getName());
			}
		}
	};

	/**
	 * Shared by the three validation alerts; dismissing leaves the form as it was so the user can
	 * correct it.
	 */
	private DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		// All lookups and listener setup share one try block, so an exception there is only logged
		// and any later steps, such as creating pBar, are skipped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_add);
		try {
			ImageView backButton = (ImageView) findViewById(R.id.comment_back);
			backButton.setOnClickListener(backListener);

			content = getIntent().getStringExtra("commentContent");
			proID = getIntent().getIntExtra("productID", 0);
			fromProductDetail = getIntent().getStringExtra("fromProductDetail");
	        productDetailActivity = new ProductDetailInfoActivity();
			
			// The nickname field is prefilled from the "userName" preference, or left empty if
			// none is saved.
			SharedPreferences settings = getSharedPreferences("daltalin", MODE_PRIVATE);
			userID = UserInfo.getUserID(this);
			userName = settings.getString("userName", "");
			nameText = (EditText) findViewById(R.id.nickname_text);
			nameText.setText(userName);
			// 转换获取的服务器商品评论信息
			ListBean listBean = new ListBean();
			// "commentContent" is a ListBean JSON whose beanstring is itself a JSON array of
			// CommentBean. If the outer parse yields null, allBeanList stays the empty list
			// created with the field.
			listBean = (ListBean) listBean.initWithJsonStr(content);
			if (listBean != null) {
				Type type = new TypeToken<List<CommentBean>>() {
				}.getType();
				allBeanList = (List<CommentBean>) listBean.initWithJsonStr(
						listBean.getBeanstring(), type);
			}

			imageStar1 = (ImageView) findViewById(R.id.comment_star1);
			imageStar2 = (ImageView) findViewById(R.id.comment_star2);
			imageStar3 = (ImageView) findViewById(R.id.comment_star3);
			imageStar4 = (ImageView) findViewById(R.id.comment_star4);
			imageStar5 = (ImageView) findViewById(R.id.comment_star5);
			commentStarId = (TextView) findViewById(R.id.comment_star_id);

			imageStar1.setOnClickListener(imageListener);
			imageStar2.setOnClickListener(imageListener);
			imageStar3.setOnClickListener(imageListener);
			imageStar4.setOnClickListener(imageListener);
			imageStar5.setOnClickListener(imageListener);

			Button publishButton = (Button) findViewById(R.id.publish);
			publishButton.setOnClickListener(publishListener);

			Button cancelBuuton = (Button) findViewById(R.id.cancel);
			cancelBuuton.setOnClickListener(cancelListener);

			// The publish click relies on pBar, so it must be created here before any publish.
			pBar = new ProgressDialog(this);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CommentAdd.class.getName());
		}
	}

	/**
	 * Scans from star 5 downward and returns the highest filled star; because the filled stars are
	 * always a run from star 1, this equals the number of filled stars.
	 */
	private int getCommentStar() {
		try {
			if (isStar5 == true) {
				return 5;
			} else if (isStar4 == true) {
				return 4;
			} else if (isStar3 == true) {
				return 3;
			} else if (isStar2 == true) {
				return 2;
			} else if (isStar1 == true) {
				return 1;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CommentAdd.class.getName());
		}
		// Reached when no flag is set, giving 0, though the publish click rejects that case before
		// calling this method.
		return 0;
	}

	private OnClickListener backListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
}
