/*
 * Shows a horizontal progress dialog and starts an asynchronous download of an APK to external
 * storage through DownloadManagerAsync, with this object as its complete, update and error
 * listener. Update callbacks move the progress bar. On error the dialog closes and an alert asks
 * the user to download again. On completion the dialog closes and an install intent opens the
 * saved file. The isDown and isFinish flags are shared by the back-key listener and the callbacks,
 * and downloadNewVersion must run first, since the callbacks use the dialog it creates.
 */
package com.daltalin.quickpai.compareprice.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

public class DownloadNewVersion implements DownloadManagerAsync.OnDownloadCompleteListener, DownloadManagerAsync.OnDownloadUpdateListener, DownloadManagerAsync.OnDownloadErrorListener {
    private static final String APK_NAME = "kuaipai.apk";
    /**
     * True from the moment download() returns normally until the download fails or completes.
     * Together with isFinish it decides whether the back key is intercepted.
     */
    private boolean isDown = false;
    private boolean isFinish = false;
    private MyProgressDislog myProBar;
    private DownloadManagerAsync manager;
    private Activity activity;
    private String downUrl;
    /**
     * Positive button of the cancel-confirmation alert: closes the progress dialog and passes true
     * to the manager's setIsDown.
     */
    private DialogInterface.OnClickListener downPositiveDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            myProBar.cancel();
            manager.setIsDown(true);
        }
    };
    private DialogInterface.OnClickListener downNegativeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    private DialogInterface.OnClickListener confirmDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public DownloadNewVersion(Activity activity, String downUrl) {
        this.activity = activity;
        this.downUrl = downUrl;
    }

    public void downloadNewVersion() {
        try {
            myProBar = new MyProgressDislog(activity);
            myProBar.setTitle("正在下载");
            isFinish = false;
            myProBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Only while a download is running and unfinished. Returning true consumes
                    // both the down and up events, so back cannot close the progress dialog. The
                    // alert opens only on ACTION_UP, so one press shows one alert.
                    if (keyCode == KeyEvent.KEYCODE_BACK && isDown && !isFinish) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            showDownSignalAlert("确定取消下载吗？");
                        }
                        return true;
                    }
                    return false;
                }
            });

            // With a maximum of 100, an update value of 40 fills 40 of 100 steps of the bar.
            myProBar.setMax(100);
            myProBar.setProgress(0);
            myProBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            myProBar.show();
            manager = new DownloadManagerAsync();
            manager.setOnDownloadCompleteListener(this);
            manager.setOnDownloadUpdateListener(this);
            manager.setOnDownloadErrorListener(this);
            // Must name the same file that updateVersion opens, or the installer gets the wrong
            // path.
            String savePath = Environment.getExternalStorageDirectory() + "/" + APK_NAME;
            manager.download(downUrl, savePath);
            // Set after download() so that a throw leaves the back key uncaptured.
            isDown = true;
        } catch (Exception ex) {
        }
    }

    private void showDownSignalAlert(String tip) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(tip)
                .setPositiveButton("确定", downPositiveDialogListener)
                .setNegativeButton("取消", downNegativeDialogListener).create();
        dialog.show();
    }

    @Override
    public void onDownloadError(DownloadManagerAsync manager, Exception ex) {
        myProBar.cancel();
        isDown = false;
        showSignalAlert("下载错误，请重新下载！");
    }

    private void showSignalAlert(String tip) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(tip)
                .setPositiveButton("确定", confirmDialogListener).create();
        dialog.show();
    }

    @Override
    public void onDownloadUpdate(DownloadManagerAsync asyncTask, int value) {
        // The value is passed to the bar unscaled, so it is read against the maximum of 100.
        myProBar.setProgress(value);
    }

    @Override
    public void onDownloadComplete(DownloadManagerAsync amanager, Object result) {
        // Set before the dialog is cancelled, so the back-key listener stops asking for
        // confirmation.
        isFinish = true;
        downVersion();
    }

    /**
     * 下载完成后装载最新版本
     */
    private void downVersion() {
        myProBar.cancel();
        isDown = false;
        updateVersion();
    }

    /**
     * 装载最新版本
     */
    private void updateVersion() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the installer activity is started from this object rather than from
        // inside an activity flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type is what routes the intent to the system package installer.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), APK_NAME)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
