package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

/**
 * 帮助页：功能介绍、常见问题和联系方式（layout help）。点击一个常见问题显示它的解答
 * （layout help_info），返回后回到帮助页。
 */
public class HelpActivity extends Activity implements OnClickListener {

	/** 常见问题的标题，与下面的解答一一对应 */
	private static final int[] QUESTION_IDS = { R.id.common_list_one,
			R.id.common_list_two, R.id.common_list_three, R.id.common_list_four,
			R.id.common_list_five };
	private static final int[] QUESTION_TEXTS = { R.string.common_list_one,
			R.string.common_list_two, R.string.common_list_three,
			R.string.common_list_four, R.string.common_list_five };
	private static final String[] ANSWERS = {
			"在“比价”页点击扫描，把手机摄像头对准商品包装上的条形码或二维码，条码进入取景框后会自动识别，随后显示商品在各网上商城和周边超市的价格。",
			"请在光线充足的地方扫描，保持条码清晰、平整，手机与条码相距 10 厘米左右并保持平稳。仍然无法识别时，可以手动输入条码下方的数字查询。",
			"在扫描页选择“手动输入”，输入条码下方的数字后点击查询即可。",
			"部分商品暂未收录。您可以在商品页补充商品信息或晒出您看到的价格，其他用户就能查到了。",
			"在商品页点击“收藏”即可把商品加入收藏夹，以后在“我的”页中查看。" };

	/** 是否正在显示某个问题的解答 */
	private boolean isShowAnswer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHelp();
	}

	/**
	 * 显示帮助页
	 */
	private void showHelp() {
		try {
			setContentView(R.layout.help);
			isShowAnswer = false;
			findViewById(R.id.help_back).setOnClickListener(this);
			// 网页和按钮只用于关于页（AboutActivity），帮助页不显示
			findViewById(R.id.help_contents).setVisibility(View.GONE);
			findViewById(R.id.back_button).setVisibility(View.GONE);
			findViewById(R.id.done_button).setVisibility(View.GONE);
			for (int i = 0; i < QUESTION_IDS.length; i++) {
				findViewById(QUESTION_IDS[i]).setOnClickListener(this);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HelpActivity.class.getName());
		}
	}

	/**
	 * 显示第 index 个常见问题的解答
	 */
	private void showAnswer(int index) {
		try {
			setContentView(R.layout.help_info);
			isShowAnswer = true;
			TextView title = (TextView) findViewById(R.id.help_list_answer_title);
			TextView answer = (TextView) findViewById(R.id.help_list_answer);
			title.setText(QUESTION_TEXTS[index]);
			answer.setText(ANSWERS[index]);
			findViewById(R.id.help_info_back).setOnClickListener(this);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HelpActivity.class.getName());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.help_back:
				finish();
				break;
			case R.id.help_info_back:
				showHelp();
				break;
			default:
				for (int i = 0; i < QUESTION_IDS.length; i++) {
					if (v.getId() == QUESTION_IDS[i]) {
						showAnswer(i);
						break;
					}
				}
				break;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HelpActivity.class.getName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowAnswer) {
			showHelp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
