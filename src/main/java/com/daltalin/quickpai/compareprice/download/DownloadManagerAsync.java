package com.daltalin.quickpai.compareprice.download;

import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件（新版本安装包），通过监听器报告进度（0-100）、完成和错误。
 * 监听器都在主线程回调。setIsDown(true) 中断下载，中断后不再回调。
 */
public class DownloadManagerAsync extends AsyncTask<String, Integer, Object> {

	/**
	 * 下载完成
	 */
	public interface OnDownloadCompleteListener {
		public void onDownloadComplete(DownloadManagerAsync manager, Object result);
	}

	/**
	 * 下载进度更新，value 为百分比
	 */
	public interface OnDownloadUpdateListener {
		public void onDownloadUpdate(DownloadManagerAsync manager, int value);
	}

	/**
	 * 下载出错
	 */
	public interface OnDownloadErrorListener {
		public void onDownloadError(DownloadManagerAsync manager, Exception ex);
	}

	private static final int BUFFER_SIZE = 4096;

	private OnDownloadCompleteListener onDownloadCompleteListener;
	private OnDownloadUpdateListener onDownloadUpdateListener;
	private OnDownloadErrorListener onDownloadErrorListener;
	/** 为 true 时中断下载 */
	private volatile boolean isDown = false;
	private Exception error;

	public DownloadManagerAsync() {
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
		this.onDownloadCompleteListener = listener;
	}

	public void setOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
		this.onDownloadUpdateListener = listener;
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener listener) {
		this.onDownloadErrorListener = listener;
	}

	/**
	 * @param isDown true 中断正在进行的下载
	 */
	public void setIsDown(boolean isDown) {
		this.isDown = isDown;
	}

	/**
	 * 在后台把 url 下载到 path
	 * 
	 * @param url 文件地址
	 * @param path 保存路径
	 */
	public void download(String url, String path) {
		execute(url, path);
	}

	@Override
	protected Object doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File file = new File(params[1]);
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + params[0]);
			}
			int length = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			int count = 0;
			int lastPercent = -1;
			int read;
			while (!isDown && (read = is.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
				count += read;
				if (length > 0) {
					int percent = (int) (count * 100L / length);
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
					}
				}
			}
			fos.flush();
			return file;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, DownloadManagerAsync.class.getName());
			error = e;
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				ExceptionUtils.printErrorLog(e, DownloadManagerAsync.class.getName());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!isDown && onDownloadUpdateListener != null) {
			onDownloadUpdateListener.onDownloadUpdate(this, values[0]);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (isDown) {
			return;
		}
		if (error != null) {
			if (onDownloadErrorListener != null) {
				onDownloadErrorListener.onDownloadError(this, error);
			}
		} else if (onDownloadCompleteListener != null) {
			onDownloadCompleteListener.onDownloadComplete(this, result);
		}
	}

}
