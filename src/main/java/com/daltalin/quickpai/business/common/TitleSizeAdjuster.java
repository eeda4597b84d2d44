/*
 * Sets a title to text size 16 once it holds 16 or more characters; shorter titles keep their
 * size.
 */
package com.daltalin.quickpai.business.common;

import android.widget.TextView;

/**
 * 标题字体大小调整类
 */
public class TitleSizeAdjuster {

	public void adjustSize(TextView title){
		if(title.getText().length()>=16){
			title.setTextSize(16);//字体大小
		}
	}
}
