package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.daltalin.quickpai.business.tasks.SendFeedbackInfoTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.FeedbackBean;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

/**
 * 意见反馈页：选择反馈类型，填写联系方式和反馈内容，提交后由 SendFeedbackInfoTask
 * 发送给服务器，结果通过 showInputAlert 提示用户。
 */
public class FeedbackInfoActivity extends Activity {

	private static final String[] FEEDBACK_TYPES = { "功能建议", "程序错误", "商品信息", "其他" };

	private Spinner typeSpinner;
	private EditText connEdit;
	private EditText contentEdit;
	private Button commitButton;
	private Button resetButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.feedback_info);
			typeSpinner = (Spinner) findViewById(R.id.feedback_spinner);
			connEdit = (EditText) findViewById(R.id.feedback_conn_edit);
			contentEdit = (EditText) findViewById(R.id.feedback_content_edit);
			commitButton = (Button) findViewById(R.id.feedback_info_butt1);
			resetButton = (Button) findViewById(R.id.feedback_info_butt2);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, FEEDBACK_TYPES);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(adapter);

			commitButton.setOnClickListener(commitListener);
			resetButton.setOnClickListener(resetListener);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FeedbackInfoActivity.class.getName());
		}
	}

	private OnClickListener commitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				String content = contentEdit.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(FeedbackInfoActivity.this, "请输入反馈内容！",
							Toast.LENGTH_LONG).show();
				} else if (!HttpUtils.checkNetWork(FeedbackInfoActivity.this)) {
					Toast.makeText(FeedbackInfoActivity.this, "请连接网络！",
							Toast.LENGTH_LONG).show();
				} else {
					FeedbackBean feedbackBean = new FeedbackBean();
					feedbackBean.setType((String) typeSpinner.getSelectedItem());
					feedbackBean.setContact(connEdit.getText().toString().trim());
					feedbackBean.setContent(content);
					new SendFeedbackInfoTask(FeedbackInfoActivity.this, feedbackBean).execute();
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, FeedbackInfoActivity.class.getName());
			}
		}
	};

	private OnClickListener resetListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			connEdit.setText("");
			contentEdit.setText("");
		}
	};

	/**
	 * 提示提交结果（SendFeedbackInfoTask 回调）
	 * 
	 * @param message 提示信息
	 */
	public void showInputAlert(String message) {
		try {
			DialogHelper.showAlertDialogWithOneButton(this,
					getResources().getString(R.string.warm_tips), message, null);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FeedbackInfoActivity.class.getName());
		}
	}

}
