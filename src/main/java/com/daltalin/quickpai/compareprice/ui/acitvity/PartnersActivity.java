package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.PartnerListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.PartnersBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 合作伙伴页：从 Globals.PARTNERS_URL 取得合作伙伴列表（PartnerListBean）并列出名称，
 * 点击一项在内置浏览器中打开它的手机网站。
 */
public class PartnersActivity extends ListActivity {

	private ProgressBar progressBar;
	private List<PartnersBean> partners = new ArrayList<PartnersBean>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.partners);
			progressBar = (ProgressBar) findViewById(R.id.bar);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, names);
			setListAdapter(adapter);
			if (HttpUtils.checkNetWork(this)) {
				new GetPartnersTask().execute();
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "请连接网络！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PartnersActivity.class.getName());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			String url = partners.get(position).getPartners_wap_url();
			if (url != null && !url.equals("")) {
				Intent intent = new Intent(this, MyBrowserActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PartnersActivity.class.getName());
		}
	}

	/**
	 * 后台读取合作伙伴列表
	 */
	private class GetPartnersTask extends AsyncTask<Void, Void, PartnerListBean> {

		@Override
		protected PartnerListBean doInBackground(Void... params) {
			try {
				InputStream is = HttpUtils.httpGetData(Globals.PARTNERS_URL);
				if (is == null) {
					return null;
				}
				String str = HttpUtils.convertStreamToString(is);
				if (str == null || str.trim().equals("")) {
					return null;
				}
				PartnerListBean listBean = new PartnerListBean();
				return (PartnerListBean) listBean.initWithJsonStr(str);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, PartnersActivity.class.getName());
			}
			return null;
		}

		@Override
		protected void onPostExecute(PartnerListBean result) {
			try {
				progressBar.setVisibility(View.GONE);
				if (result == null || result.getPartnerlist() == null) {
					Toast.makeText(PartnersActivity.this, "数据加载失败！",
							Toast.LENGTH_LONG).show();
					return;
				}
				partners.clear();
				names.clear();
				for (PartnersBean bean : result.getPartnerlist()) {
					partners.add(bean);
					names.add(bean.getPartners_name() == null ? "" : bean.getPartners_name());
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, PartnersActivity.class.getName());
			}
		}
	}

}
