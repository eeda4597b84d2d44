/*
 * Refreshes the home list with the newest scans from the server and mirrors them into local
 * storage. When the network is available, doInBackground requests the first ten entries (start 0,
 * size 10), copies each IndexBean field by field into a PhoneIndexBean and publishes the whole
 * list once. On the UI thread, onProgressUpdate swaps the adapter contents, frees the shared image
 * cache and replaces the stored recent scans. onPostExecute ends the pull-to-refresh state on the
 * activity whatever happened. The adapter is held weakly, so list updates are skipped once it has
 * been collected.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.adapter.ScanAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ScanDataService;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexBean;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.IndexBean;
import com.daltalin.quickpai.compareprice.share.dataobject.IndexListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.AllScanActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All Scans  首页布局功能的描述
 *
 */
public class GetProductsTask extends AsyncTask<Void, PhoneIndexListBean, Void> {

	private AllScanActivity context;
	
	private WeakReference<ScanAdapter> adapter;
	
	private ScanDataService scanDataService;

	private boolean hasPic;
	public ProgressDialog pBar;
	
	/**
	 * Static and shared by every instance; set back to true at the end of each run.
	 */
	public static boolean isFirstLoadImage = true;

	private boolean keepGoing = true;
	private List<Map<String, IndexBean>> allScanData;

	public GetProductsTask(ScanAdapter scanAdapter, AllScanActivity activity, boolean hasPicture) {
		allScanData =  new ArrayList<Map<String,IndexBean>>();
		// A failure during setup is only logged, which leaves the later fields unassigned.
		try {
			scanDataService= new ScanDataService(activity);
			
			//adapter
			adapter = new WeakReference<ScanAdapter>(scanAdapter);
			context = activity;
			hasPic = hasPicture;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetProductsTask.class.getName());
		}
	}

	//1:访问服务器urlStr: 将服务器返回的数据进行获取 2:publishProgress() 发送数据到onProgressUpdate() 将数据设置到布局中
	@Override
	protected Void doInBackground(Void... params) {
		if (keepGoing && HttpUtils.checkNetWork(context)) {
			try {
				Map<String, String> params1 = new HashMap<String, String>();
				String urlStr="http://i.pricecompare.example/index.do";
				ListBean listBean = new ListBean();
				listBean.setStart(0);
				int rNum = (int) (Math.random() * 8 + 1);
				listBean.setSize(10);
			
				params1.put("json", listBean.toJsonStr());
				String jsonStr =  HttpUtils.httpSendData(urlStr, params1);
				IndexListBean ilBean = new IndexListBean();
				// An empty or null response leaves a fresh IndexListBean in place, and nothing is
				// published unless its item list is non-null.
				if(jsonStr!=null&&!jsonStr.equals("")){
					ilBean = (IndexListBean) ilBean.initWithJsonStr(jsonStr);
				}
				List<PhoneIndexBean> ibList=new ArrayList<PhoneIndexBean>();//扫描过的产品数据
				//提前获得扫描过的产品数据
				List<IndexBean> list =ilBean.getItems();
				
				if(list!=null)
				{
					for(IndexBean indexBean: list) {
						PhoneIndexBean pb=new PhoneIndexBean();
						pb.setId(indexBean.getId());
						pb.setAddr(indexBean.getAddr());
						pb.setCode(indexBean.getCode());
						pb.setErrorcode(indexBean.getErrorcode());
						pb.setErrorreason(indexBean.getErrorreason());
						pb.setImg(indexBean.getImg());
						pb.setName(indexBean.getName());
						pb.setPreview(indexBean.getPreview());
						pb.setPrice(indexBean.getPrice());
						pb.setPtype(indexBean.getPtype());
						pb.setResult(indexBean.isResult());
						pb.setTime(indexBean.getTime());
						pb.setRandtime(indexBean.getRandtime());
						ibList.add(pb);
						
					}
					PhoneIndexListBean pilBean = new PhoneIndexListBean();
					pilBean.setItems(ibList);
					// Published once with the whole page, so onProgressUpdate runs at most once
					// per execution.
					publishProgress(pilBean);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, GetProductsTask.class.getName());
			}
			
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(PhoneIndexListBean... scanBeanList) {
		try {
			// When the adapter has been collected or no list arrived, nothing is changed, but the
			// dialog below is still cancelled.
			if (adapter.get() != null && scanBeanList!=null && scanBeanList.length != 0 &&scanBeanList[0]!=null) {
				
				//清除缓存
				Set<String> ss=AsyncDrawableLoader.drawableCache.keySet();
				ScanAdapter localAdapter = adapter.get();

				localAdapter.clear();
				localAdapter.add(scanBeanList[0].getItems());
				// The adapter is refilled before the cached bitmaps are released, so rows of the
				// new page load their images afresh. Each cache entry is a reference whose get()
				// can already be null, hence the check before recycle().
				for(String s :ss)
				{
					Bitmap bh=AsyncDrawableLoader.drawableCache.get(s).get();
					if (bh!= null) {
						bh.recycle();
					}
				}
				
				// After the cache is emptied, the stored recent scans are replaced by this page:
				// inserted directly when the table is empty, otherwise deleted first and then
				// re-inserted, so afterwards it holds only this page.
				AsyncDrawableLoader.drawableCache.clear();
				
				//对最后扫描的数据进行保存
				if(scanDataService.queryRecentScanData().size()==0){
					//添加
					scanDataService.insert(scanBeanList[0].getItems());
				}else{
					//移除之前保存的最近扫描的数据
					scanDataService.deleteScanData();
					//重新保存最新的扫描数据
					scanDataService.insert(scanBeanList[0].getItems());
				}
			}
			// pBar is a public field assigned from outside this class. It is cancelled whenever
			// progress is published, and any exception in this method is only logged.
			pBar.cancel();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetProductsTask.class.getName());
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs whether or not data arrived, so the list's refresh indicator stops and scrolling is
		// re-enabled after every run.
		context.listView.onRefreshComplete();
		context.scrollFlag=true;
		isFirstLoadImage = true;

	}

	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	/**
	 * keepGoing is checked once before the request, so calling this only prevents the download if
	 * done before doInBackground starts.
	 */
	public void shutdown() {
		keepGoing = false;
	}
	

}
