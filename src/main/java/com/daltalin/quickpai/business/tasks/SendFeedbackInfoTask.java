/*
 * Submits a FeedbackBean as JSON to the feedback endpoint while a spinner ProgressDialog is shown.
 * onPreExecute sets up and shows the dialog. doInBackground posts the data and returns the
 * HttpResponse, or null on error. onPostExecute dismisses the dialog and reports through the
 * activity's showInputAlert. A null result or a 404 or 500 status shows the error message, 200
 * shows the success message, and any other status shows nothing.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.FeedbackBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.FeedbackInfoActivity;

import org.apache.http.HttpResponse;

/**
 * 传送反馈信息给服务器的异步任务
 */
public class SendFeedbackInfoTask extends AsyncTask<Void, Void, HttpResponse> {
	
	private FeedbackInfoActivity context = null;// 启动任务的反馈页面
	private FeedbackBean feedbackbean = null;// 反馈信息对象
	private ProgressDialog pBar = null;// 提示用户正在传输信息

	/**
	 * 构造函数
	 * @param context 启动任务的获取反馈信息的 Activity
	 * @param feedbackbean 用户输入的反馈信息对象
	 */
	public SendFeedbackInfoTask(FeedbackInfoActivity context,
			FeedbackBean feedbackbean) {
		this.context = context;
		this.feedbackbean = feedbackbean;
		// The dialog needs a context, so it is built here from the activity that owns the task.
		pBar = new ProgressDialog(context);
	}

	@Override
	protected HttpResponse doInBackground(Void... params) {
		// Stays null if the post throws, which onPostExecute treats as a failed submission.
		HttpResponse response = null;
		try {
			// 以 JSON 字符串发送反馈信息
			response = HttpUtils.httpSendData(
					"http://i.pricecheck.example/feedback/update.do",
					feedbackbean.toJsonStr());
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SendFeedbackInfoTask.class
					.getName());
		}
		return response;
	}

	@Override
	protected void onPostExecute(HttpResponse result) {
		super.onPostExecute(result);
		try {
			pBar.dismiss();
			// Null covers any exception raised in doInBackground, such as having no network.
			if (result == null || result.getStatusLine().getStatusCode() == 404
					|| result.getStatusLine().getStatusCode() == 500) {
				context.showInputAlert("数据提交出错！");
			} else if (result.getStatusLine().getStatusCode() == 200) {
	
				context.showInputAlert("提交成功！");
			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, SendFeedbackInfoTask.class.getName());
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setMessage("正在提交信息，请稍候！");
			pBar.show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SendFeedbackInfoTask.class
					.getName());
		}
	}

}
