/*
 * Lists anti-counterfeiting entries for a scanned code and opens one in
 * CounterfeitingDetInfoActivity when tapped. onCreate binds an empty adapter and starts a
 * GetCounterTask with the "codeValue" extra and this activity. setCounterFeitingInfo takes the
 * fetched JSON and swaps in a new adapter, and the row click reads the entry from
 * counterfeitingData. The back image finishes the screen, and the scan image records a statistic
 * and opens CaptureActivity.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.daltalin.quickpai.business.adapter.CounterAdatper;
import com.daltalin.quickpai.business.tasks.GetCounterTask;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.SecurityInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CounterfeitingInfoActivity extends Activity{
	private ListView listView;
	private CounterAdatper counterAdatper;
	/**
	 * Both the adapter and the row click read this list, so a row position indexes into it only
	 * while the adapter was built from this same list.
	 */
	private List<SecurityInfoBean> counterfeitingData = new ArrayList<SecurityInfoBean>();
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counterfeiting);
		try {
			String codeValue=getIntent().getStringExtra("codeValue");
			ImageView back = (ImageView) findViewById(R.id.key_back);
			back.setOnClickListener(backListener);
			
			ImageView scanImage = (ImageView) findViewById(R.id.scan);
			scanImage.setOnClickListener(scanListener);
			listView = (ListView) findViewById(R.id.sur_list);
			// The list starts empty so the ListView has an adapter before the task delivers any
			// data.
			counterAdatper = new CounterAdatper(this, counterfeitingData);
			listView.setAdapter(counterAdatper);
			listView.setOnItemClickListener(onItemListener);
			
			// The task receives this activity and the scanned code; the list is filled later
			// through setCounterFeitingInfo.
			GetCounterTask counterTask = new GetCounterTask(this,codeValue);
			counterTask.execute();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CounterfeitingInfoActivity.class
					.getName());
		}
	}
	/**
	 * Takes a ListBean JSON whose beanstring holds a JSON array of SecurityInfoBean. Empty text
	 * leaves the list as it is, and null text throws inside the try and is only logged.
	 */
	public void setCounterFeitingInfo(String content)
	{
		try {
			if(!content.equals(""))
			{
				ListBean listBean=new ListBean();
				listBean=(ListBean) listBean.initWithJsonStr(content);
				String str=listBean.getBeanstring();
				Type type=new TypeToken<List<SecurityInfoBean>>(){}.getType();				
				// The field is replaced before the check below, so a null or empty parse result
				// still overwrites it, while the adapter is rebuilt only for a non-empty list.
				counterfeitingData=(List<SecurityInfoBean>) listBean.initWithJsonStr(str, type);
				if(counterfeitingData!=null && counterfeitingData.size()>0)
				{
					counterAdatper = new CounterAdatper(
							this, counterfeitingData);
					listView.setAdapter(counterAdatper);
				}			
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CounterfeitingInfoActivity.class.getName());
		}
	}
	private OnClickListener backListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	private OnClickListener scanListener = new OnClickListener() {
		public void onClick(View v) {
			try {
					StatisticThread.execute(CounterfeitingInfoActivity.this,
							0, 13);
					Intent intent = new Intent();
					intent.setClass(CounterfeitingInfoActivity.this, CaptureActivity.class);
					startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CounterfeitingInfoActivity.class.getName());
			}
		}
	};
	
	/**
	 * Passes the tapped entry's title and content under the extra names that
	 * CounterfeitingDetInfoActivity reads.
	 */
	private OnItemClickListener onItemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				SecurityInfoBean siBean = counterfeitingData.get(position);
	            Intent intent = new Intent();
	            intent.putExtra("title_name", siBean.getTitle());
	            intent.putExtra("info", siBean.getContent());
	            intent.setClass(CounterfeitingInfoActivity.this, CounterfeitingDetInfoActivity.class);
	            startActivity(intent);
			}
			catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CounterfeitingInfoActivity.class.getName());
			}
			
		}
	};
}
