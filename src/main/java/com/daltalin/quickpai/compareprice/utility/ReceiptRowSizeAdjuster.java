package com.daltalin.quickpai.compareprice.utility;

import android.widget.TextView;

import com.daltalin.quickpai.business.common.TitleSizeAdjuster;

/**
 * 小票行字体大小调整类: a long text in a receipt row is shrunk the same way as a long title
 * (TitleSizeAdjuster).
 */
public class ReceiptRowSizeAdjuster {

	private TitleSizeAdjuster titleSizeAdjuster = new TitleSizeAdjuster();

	public void adjustText(TextView text) {
		titleSizeAdjuster.adjustSize(text);
	}
}
