/*
 * Background task that, when the network is reachable, waits one second. It then tells the
 * activity's pull-to-refresh list that refreshing is done and sets the activity's scrollFlag. The
 * activity is held directly, while the adapter is held weakly.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.adapter.ScanAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ScanDataService;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexBean;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexListBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.AllScanActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GetHistoryDataTask extends
		AsyncTask<Void, PhoneIndexListBean, Void> {

	private AllScanActivity context;

	private ScanDataService scanDataService;

	private WeakReference<ScanAdapter> adapter;

	private boolean keepGoing = true;

	private List<PhoneIndexBean> allScanData = new ArrayList<PhoneIndexBean>();

	private boolean hasPic;
	public ProgressDialog pBar;

	public static boolean isFirstLoadImage = true;

	public GetHistoryDataTask(ScanAdapter scanAdapter, AllScanActivity activity,
			boolean hasPic) {
		// The service is created first, so if its constructor throws, the adapter, activity and
		// hasPic fields stay unset.
		try {
			this.scanDataService = new ScanDataService(activity);

			adapter = new WeakReference<ScanAdapter>(scanAdapter);
			this.context = activity;
			this.hasPic = hasPic;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetHistoryDataTask.class.getName());
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// keepGoing is read only once, here, so shutdown has an effect only if it is called before
		// this point. With no network the task finishes at once, without the wait.
		if (keepGoing) {
			if (HttpUtils.checkNetWork(context)) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		context.listView.onRefreshComplete();
		context.scrollFlag = true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 停止运行
	 */
	public void shutdown() {
		keepGoing = false;
	}

}
