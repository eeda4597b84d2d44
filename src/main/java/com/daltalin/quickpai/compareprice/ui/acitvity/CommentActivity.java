package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.adapter.CommentAdapter;
import com.daltalin.quickpai.business.thread.LikeCommentAdapter;
import com.daltalin.quickpai.business.thread.NonLikeCommentAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.utility.TabsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论列表：全部、喜欢(3星及以上)、不喜欢(3星以下)三个标签。
 * Extras: "productID", "commentContent" (a ListBean whose beanstring is the CommentBean list)
 * and "flag" (1 when opened from ProductDetailInfoActivity). A comment opens ReviewDetailTab
 * with that comment and the list of its tab. The result is 7 with "commentCount".
 */
public class CommentActivity extends Activity {
	private TabHost mTabHost;
	private int productID;
	private int flag;
	private String commentContent;
	private List<CommentBean> allList = new ArrayList<CommentBean>();
	private List<CommentBean> likeList = new ArrayList<CommentBean>();
	private List<CommentBean> notLikeList = new ArrayList<CommentBean>();

	private AdapterView.OnItemClickListener allItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showCommentDetail(allList, position);
		}
	};

	private AdapterView.OnItemClickListener likeItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showCommentDetail(likeList, position);
		}
	};

	private AdapterView.OnItemClickListener notLikeItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showCommentDetail(notLikeList, position);
		}
	};

	/**
	 * 写评论：CommentAdd 发布后更新商品详情(flag 1)或重新打开评论列表，所以这里关闭，
	 * 并把等待评论数(7)的请求交给它
	 */
	private View.OnClickListener addCommentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				intent.putExtra("productID", productID);
				intent.putExtra("commentContent", commentContent);
				if (flag == 1) {
					intent.putExtra("fromProductDetail", "true");
				}
				intent.setClass(CommentActivity.this, CommentAdd.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CommentActivity.class.getName());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		try {
			productID = getIntent().getIntExtra("productID", 0);
			commentContent = getIntent().getStringExtra("commentContent");
			flag = getIntent().getIntExtra("flag", 0);

			// 转换评论信息
			ListBean listBean = new ListBean();
			listBean = (ListBean) listBean.initWithJsonStr(commentContent);
			if (listBean != null) {
				Type type = new TypeToken<List<CommentBean>>() {
				}.getType();
				List<CommentBean> list = (List<CommentBean>) listBean
						.initWithJsonStr(listBean.getBeanstring(), type);
				if (list != null) {
					allList.addAll(list);
				}
			}
			for (CommentBean bean : allList) {
				if (bean.getStar() >= 3) {
					likeList.add(bean);
				} else {
					notLikeList.add(bean);
				}
			}

			ListView allListView = (ListView) findViewById(R.id.list_all_comment);
			allListView.setAdapter(new CommentAdapter(this, allList));
			allListView.setOnItemClickListener(allItemListener);

			ListView likeListView = (ListView) findViewById(R.id.list_like_comment);
			likeListView.setAdapter(new LikeCommentAdapter(this, likeList));
			likeListView.setOnItemClickListener(likeItemListener);

			ListView notLikeListView = (ListView) findViewById(R.id.list_not_like_comment);
			notLikeListView.setAdapter(new NonLikeCommentAdapter(this, notLikeList));
			notLikeListView.setOnItemClickListener(notLikeItemListener);

			mTabHost = (TabHost) findViewById(R.id.comment_tabhost);
			mTabHost.setup();
			TabsUtil.addNativeLookingTab(this, mTabHost, "t1", "全部",
					R.drawable.comment_all_selector, R.id.linear_all_comment);
			TabsUtil.addNativeLookingTab(this, mTabHost, "t2", "喜欢",
					R.drawable.comment_like_selector, R.id.linear_like_comment);
			TabsUtil.addNativeLookingTab(this, mTabHost, "t3", "不喜欢",
					R.drawable.comment_unlike_selector, R.id.linear_not_like_comment);
			mTabHost.setCurrentTab(0);

			View addComment = findViewById(R.id.add_comment);
			addComment.setOnClickListener(addCommentListener);

			// 返回商品页面时带回评论数
			Intent result = new Intent();
			result.putExtra("commentCount", allList.size());
			setResult(7, result);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CommentActivity.class.getName());
		}
	}

	/**
	 * 显示一条评论的详细内容，可在所在列表中前后翻看
	 */
	private void showCommentDetail(List<CommentBean> list, int position) {
		try {
			CommentBean bean = list.get(position);
			Gson gson = new Gson();
			ListBean listBean = new ListBean();
			listBean.setBeanstring(gson.toJson(list));
			Intent intent = new Intent();
			intent.putExtra("comment", bean.toJsonStr());
			intent.putExtra("allCommentList", listBean.toJsonStr());
			intent.setClass(CommentActivity.this, ReviewDetailTab.class);
			startActivity(intent);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CommentActivity.class.getName());
		}
	}
}
