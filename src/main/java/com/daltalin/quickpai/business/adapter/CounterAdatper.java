/*
 * Shows a list of SecurityInfoBean entries, each row a title above its content, reading the list
 * given to the constructor directly. If binding throws, the error is logged and getView returns
 * null instead of a row.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.SecurityInfoBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.ArrayList;
import java.util.List;

public class CounterAdatper extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<SecurityInfoBean> data = new ArrayList<SecurityInfoBean>();

	public CounterAdatper(Context context, List<SecurityInfoBean> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SecurityInfoBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			// A new row inflates counterfeiting_info and keeps its two text views in a ViewHolder
			// tag, so recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.counterfeiting_info, null);
				holder.title = (TextView) convertView.findViewById(R.id.counterfeting_name);
				holder.info = (TextView) convertView.findViewById(R.id.counterfeting_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SecurityInfoBean siBean = data.get(position);
			holder.title.setText(siBean.getTitle());
			holder.info.setText(siBean.getContent());
			// Returning inside the try means the null below is reached only when binding threw.
			return convertView;
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, CommonAdapter.class.getName());
		}
		return null;
	}

	/**
	 * Cached title and content views of one row.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView info;
	}
}
