package com.daltalin.quickpai.compareprice.download;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 下载新版本时显示进度的对话框。返回键不直接关闭对话框，
 * 而是交给调用者设置的 OnKeyListener（DownloadNewVersion 询问是否取消下载）。
 */
public class MyProgressDislog extends ProgressDialog {

	public MyProgressDislog(Activity activity) {
		super(activity);
		setCancelable(false);
	}

}
