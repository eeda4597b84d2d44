/*
 * Shows one product comment and allows stepping through the whole comment list. onCreate decodes
 * the selected comment from the "comment" extra and the list from "allCommentList", whose ListBean
 * carries the list as a second JSON string read with a Gson TypeToken. setupViews fills the
 * author, picture, date, text and star rating. For the logged-in user's own comment the stored
 * logo and name come from UserTableService; otherwise DownHeaderPicTask fetches the poster's
 * picture and a partly masked IP is used as the author. The previous and next listeners change
 * index and call setupScreenFromCursor to redraw.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.common.ProductRatingDisplay;
import com.daltalin.quickpai.business.tasks.DownHeaderPicTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.UserTableService;
import com.daltalin.quickpai.compareprice.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows a single review. The reviews are loaded into memory as a list, allowing navigation
 * between them.
 */
public class ReviewDetailTab extends Activity {

	/**
	 * Formats the comment time, passed to new Date as milliseconds since the epoch, as
	 * year-month-day only.
	 */
	private static final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");

	private TextView mAuthor;

	private TextView date;

	private TextView mContent;

	private ProductRatingDisplay mProductRating;

	private TextView mPageTitle;

	private View previousButton;

	private View nextButton;

	private Uri reviewUri;

	/**
	 * Standard cursor management parameters
	 */
	private Cursor mCursor;

	DownHeaderPicTask task;

	private ImageView headerImage;

	private UserTableService userService;

	private static final String[] projection = new String[] { "author", "content",
			"rating", "summary", "source" };

	/**
	 * Filled in onCreate from the list extra; index selects the entry the navigation methods move
	 * between.
	 */
	private List<CommentBean> allList = new ArrayList<CommentBean>();

	private int index = 0;

	private CommentBean commentBean = new CommentBean();

	/**
	 * Parent content resolver
	 */
	private ContentResolver mResolver;

	private ProgressBar bar;

	private View.OnClickListener moveToPrevious = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ReviewDetailTab.this.moveToPrevious();
		}
	};

	private View.OnClickListener moveToNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ReviewDetailTab.this.moveToNext();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mResolver = getContentResolver();

			reviewUri = getIntent().getData();
			setContentView(R.layout.review_detail);
			userService = new UserTableService(this);
			String commentJson = getIntent().getStringExtra("comment");
			String allCommentJson = getIntent().getStringExtra("allCommentList");
			ListBean list = new ListBean();
			list = (ListBean) list.initWithJsonStr(allCommentJson);
			String str = list.getBeanstring(); 
			// The TypeToken keeps the generic element type at runtime, so Gson builds CommentBean
			// objects instead of plain maps.
			Type type = new TypeToken<List<CommentBean>>() {
			}.getType();
			List<CommentBean> comments = list.initWithJsonStr(str,type);
			allList = comments;
			commentBean = (CommentBean) commentBean.initWithJsonStr(commentJson);
			// index starts at the opened comment's place in the list.
			while (index < allList.size() - 1 && !allList.get(index).toJsonStr().equals(commentJson)) index++;
			ImageView back =  (ImageView) findViewById(R.id.comment_back);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ReviewDetailTab.this.finish();
				}
			});
			setupViews();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ReviewDetailTab.class.getName());
		}
	}

	@SuppressWarnings("deprecation")
	private void setupViews() {
		try {
			bar = (ProgressBar) findViewById(R.id.progressbar);
			headerImage = (ImageView) findViewById(R.id.picture);
			mAuthor = (TextView) findViewById(R.id.review_detail_author);
			date = (TextView) findViewById(R.id.review_detail_date);
			mContent = (TextView) findViewById(R.id.review_detail_text);
			mProductRating = (ProductRatingDisplay) findViewById(R.id.review_detail_rating);
			previousButton = findViewById(R.id.review_screen_previous);
			previousButton.setOnClickListener(moveToPrevious);
			nextButton = findViewById(R.id.review_screen_next);
			nextButton.setOnClickListener(moveToNext);
			int uid = commentBean.getUid();
			headerImage.setImageDrawable(null);
			// A download still running for the comment shown before must not call back with its
			// picture.
			if (task != null) {
				task.cancel(true);
			}
			// The comment counts as the current user's own when its uid is not 0 (nobody) and equals
			// the stored user's id; then the picture comes from local storage instead of a download.
			if (uid != 0 && uid == userService.getUser().getUserID()) {
				headerImage.setVisibility(View.VISIBLE);
				byte[] logobyte = userService.getUser().getArrybyteLogo();
				// decodeByteArray returns null for bytes that are not an image; the picture is then
				// left empty.
				Bitmap oldpic = logobyte == null ? null : BitmapFactory.decodeByteArray(logobyte, 0, logobyte.length);
				if (oldpic != null) {
				int bmpWidth = oldpic.getWidth(); // 当前图片的宽度 
				int bmpHeight = oldpic.getHeight(); // 当前图片的高度
				float scale = 0f;
				float scaleHeight = 0f;
				// A width over 90 is shrunk to 90 with the height unchanged, and a smaller width
				// is stretched to 90x90; for example 180x120 becomes 90x120 and 60x45 becomes
				// 90x90.
				if (bmpWidth > 90) {
					scale = 90f / bmpWidth;
					scaleHeight = 1f;
				} else if (bmpWidth <= 90) {
					scale = 90f / bmpWidth;
					scaleHeight = 90f / bmpHeight;
				}
				// A horizontal factor of exactly 1, meaning a width of 90, leaves the bitmap as
				// decoded.
				if (scale != 1f) {
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scaleHeight);
					oldpic = Bitmap.createBitmap(oldpic, 0, 0, oldpic.getWidth(), oldpic.getHeight(), matrix, true);
				}
				headerImage.setImageBitmap(oldpic);
				}
				bar.setVisibility(View.GONE);
				mAuthor.setText(userService.getUser().getName());
			} else {
				// On this path the progress bar stays visible until setCommentPicture hides it.
				bar.setVisibility(View.VISIBLE);
				task = new DownHeaderPicTask(this, headerImage);
				task.execute(commentBean.getUpic());
				String ip = commentBean.getIp();
				// An empty or blank IP shows a fixed author label instead.
				if (ip == null || ip.trim().equals("")) {
					mAuthor.setText("拍码客");
				} else {
					// mask the last part of the address
					String str1 = ip.substring(0, ip.lastIndexOf(".") + 1);
					String str2 = ip.substring(ip.lastIndexOf(".") + 1, ip.length());
					 ip = str1 + str2.replace(str2, "***");
					mAuthor.setText(ip);
				}
					
			}
			date.setText(sdfTime.format(new Date(commentBean.getTime())));
			mContent.setText(commentBean.getComment());
			mProductRating.setRating(commentBean.getStar());
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ReviewDetailTab.class.getName());
		}
	}

	public void setCommentPicture(Bitmap headerPic){
		try {
			Bitmap headerPic1;
			// get() returns the bitmap of the task started in setupViews, waiting if it has not
			// finished; task is null on the own-comment path, where this throws and is logged.
			headerPic1 = task.get();
			if (headerPic1 != null) {
				headerImage.setVisibility(View.VISIBLE);
				headerImage.setImageBitmap(headerPic1);
				bar.setVisibility(View.GONE);
			} else {
				// With no bitmap the bar is still hidden and the view shown, keeping whatever
				// image it already had.
				bar.setVisibility(View.GONE);
				headerImage.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ReviewDetailTab.class.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getIntent().getExtras();
	}

	/**
	 * Move to the next review in the list
	 */
	private void moveToNext() {
		try {
			// From index 0 a list of two or more moves to 1; from any other index it advances unless
			// already on the last entry, and reaching the last entry disables next. With three
			// comments, index 1 becomes 2 and next is disabled.
			if (index == 0) {
				if (allList.size() > 1) {
					previousButton.setEnabled(true);
					index = index + 1;
				}
			} else if (index != allList.size() - 1) {
				nextButton.setEnabled(true);
				previousButton.setEnabled(true);
				index = index + 1;
			}
			if (index == allList.size() - 1) nextButton.setEnabled(false);
			setupScreenFromCursor();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ReviewDetailTab.class.getName());
		}
	}

	/**
	 * Move to the previous review in the list
	 */
	private void moveToPrevious() {

		try {
			// Mirrors moveToNext: from the last entry it steps back when the list has two or more,
			// from any other non-zero index it steps back, and arriving at 0 disables previous.
			if (index == allList.size() - 1) {
				if (allList.size() > 1) {
					nextButton.setEnabled(true);
					index = index - 1;
				}
			} else if (index != 0) {
				nextButton.setEnabled(true);
				previousButton.setEnabled(true);
				index = index - 1;
			}
			if (index == 0) previousButton.setEnabled(false);
			setupScreenFromCursor();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ReviewDetailTab.class.getName());
		}
	}

	private void setupScreenFromCursor() {

		try {
			setupScreenTitle();
			CommentBean bean = allList.get(index);
			commentBean = bean;
			setupViews();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ReviewDetailTab.class.getName());
		}
	}

	/**
	 * Set the page title to the number of reviews in the cursor
	 */
	private void setupScreenTitle() {
		try {
			int position = mCursor.getPosition() + 1;
			int count = mCursor.getCount();
			String pageTitle = String.valueOf(count);
			mPageTitle.setText(pageTitle);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,ReviewDetailTab.class.getName());
		}
	}
}
