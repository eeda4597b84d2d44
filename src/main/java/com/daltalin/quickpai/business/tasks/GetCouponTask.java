/*
 * Loads one page of ten coupons from the offer service, saves them in the local coupon table and
 * shows the accumulated list in CouponActivity's adapter. doInBackground builds PhoneCouponBeans
 * through setCouData, then publishes them once through publishProgress. onProgressUpdate, on the
 * UI thread, appends them to a static list shared by all instances and rebuilds the adapter from
 * that list. A new instance clears the shared list when it refreshes or asks for the first page,
 * so pages accumulate across successive tasks.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.adapter.CouponAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.CouponTableService;
import com.daltalin.quickpai.compareprice.dataobject.PhoneCouponBean;
import com.daltalin.quickpai.compareprice.dataobject.PhoneCouponListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.CouponBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.CouponActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetCouponTask extends AsyncTask<Void, PhoneCouponListBean, Void> {

	private List<PhoneCouponBean> list;
	private WeakReference<CouponAdapter> adapter;
	private CouponActivity context;
	private CouponTableService couponDB;
	/**
	 * Static, so it outlives each task and holds every page loaded since the last refresh or
	 * first-page request.
	 */
	private static List<PhoneCouponBean> couponList = new ArrayList<PhoneCouponBean>();	
	private boolean keepGoing = true;
	private ProgressDialog pBar;
	private int count;
	private List<Map<String, PhoneCouponBean>> allScanData = new ArrayList<Map<String, PhoneCouponBean>>();
	private boolean isRefresh = false;
	private List<PhoneCouponBean> listCB= null;
	private List<PhoneCouponBean> ibList = null;
	private boolean hasBar;
	

	public GetCouponTask(CouponAdapter adapter, CouponActivity context,
			int count, boolean isRefresh,boolean hasBar) {
		this.hasBar = hasBar;
		this.isRefresh = isRefresh;
		// The clear happens in the constructor, before execute, so a refresh or a first page
		// always starts from an empty list.
		if ((isRefresh || count == 0) && couponList.size() > 0) {
			couponList.clear();
		}
		this.count = count;
		this.adapter = new WeakReference<CouponAdapter>(adapter);
		this.context = context;
		boolean hasPic = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("preferences_no_picture", false);
	}

	@Override
	protected Void doInBackground(Void... param) {
		try {
			couponDB = new CouponTableService(context);
			ibList= new ArrayList<PhoneCouponBean>();
			setCouData();
			PhoneCouponListBean plBean[] = new PhoneCouponListBean[1]; 
			PhoneCouponListBean pilBean = new PhoneCouponListBean();
			pilBean.setCouponList(ibList);
			plBean[0] = pilBean;
			publishProgress(plBean);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetCouponTask.class.getName());
			// A null progress value makes onProgressUpdate return right after dismissing the
			// dialog, without touching the adapter.
			publishProgress((PhoneCouponListBean[]) null);
		}
		return null;
	}
	
	private void setCouData() {
		try {
			ListBean listBean = new ListBean();
			// The page count maps to a start offset of count times ten, so count 2 asks for items
			// 20 to 29.
			listBean.setStart(this.count * 10 + 0);
			listBean.setSize(10);
			
			String str = HttpUtils.httpSendDataBody("http://i.pricecompare.example/offer/list.do",
					listBean.toJsonStr());
			 listBean = new ListBean();
			if (str!=null && !str.equals("")) {
				listBean= (ListBean) listBean.initWithJsonStr(str);
			}else{
				// An empty reply also publishes null. The method then carries on with an empty
				// ListBean, and any exception that follows is logged by the catch below.
				publishProgress((PhoneCouponListBean[]) null);
			}
			String beanString = listBean.getBeanstring();
			Type listType = new TypeToken<List<CouponBean>>() {
			}.getType();
			listCB = listBean.initWithJsonStr(beanString,listType);
			for (CouponBean couBean : listCB) {
				PhoneCouponBean pcBean = new PhoneCouponBean();
				pcBean=pcBean.getPCBean(couBean);
				boolean hasPic = PreferenceManager.getDefaultSharedPreferences(
						context).getBoolean("preferences_no_picture", false);
				// has pic
				if (!hasPic) {
					pcBean.setHasPic(true);
				}
				pcBean.setPic(couBean.getPic());
				ibList.add(pcBean);

			}
			couponDB.insert(ibList);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetCouponTask.class.getName());
		}
	}

	@Override
	protected void onProgressUpdate(PhoneCouponListBean[] plBean) {
		// pBar is created in onPreExecute and is dismissed on every update, whether or not it was
		// shown.
		pBar.dismiss();
		try {
			if (adapter.get() == null || plBean == null || plBean.length == 0
					|| plBean[0] == null) {
				return;
			}
			CouponAdapter adapter = this.adapter.get();
			adapter.clear();
			list = new ArrayList<PhoneCouponBean>();

			couponList.addAll(plBean[0].getCouponList());
			list.addAll(couponList);
			// When the running total is a non-zero multiple of ten, a placeholder bean with flag 1
			// is appended after the coupons. For example, 20 coupons give 21 rows, while 23
			// coupons give 23 rows and no placeholder.
			if (couponList.size() % 10 == 0 && couponList.size() > 0) {
				PhoneCouponBean couponMore = new PhoneCouponBean();
				couponMore.setFlag(1);
				list.add(couponMore);
			}

			adapter.add(list);
			context.refreshLinear.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetCouponTask.class.getName());
		}
	}

	public void shutdown() {
		keepGoing = false;
	}

	@Override
	protected void onPreExecute() {
		try {
			boolean hasPic = PreferenceManager.getDefaultSharedPreferences(
					context).getBoolean("preferences_no_picture", false);
			pBar = new ProgressDialog(context);
			pBar.setTitle("温馨提示");
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setMessage("正在获取优惠信息，请稍候！");
			if (hasBar) {
				pBar.show();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetCouponTask.class.getName());
		}
	}

	@Override
	protected void onPostExecute(Void s) {
	super.onPostExecute(s);
	}
	
	

}
