/*
 * Base list adapter holding one item list and an empty-state view: setGroup supplies the list, and
 * notifyChanged refreshes the list and shows the empty view only when the list has no items.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.util.List;

public abstract class CommonAdapter<BaseBean> extends BaseAdapter {

	private Context m_context;

	private List<BaseBean> DataList;

	private View emptyView;

	public CommonAdapter(Context context, View emptyView) {
		this.emptyView = emptyView;
		this.m_context = context;
	}

	public List<BaseBean> getDataList() {
		return DataList;
	}

	/**
	 * Keeps the caller's list reference; it must run before the adapter is asked for its count,
	 * because DataList starts null.
	 */
	public void setGroup(List<BaseBean> Datas) {
		DataList = Datas;
	}

	public void notifyChanged() {
		try {
			notifyDataSetChanged();
			if (DataList.size() < 1)
				this.emptyView.setVisibility(View.VISIBLE);
			else
				this.emptyView.setVisibility(View.GONE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CommonAdapter.class.getName());
		}
	}

	@Override
	public int getCount() {
		return DataList.size();
	}

	@Override
	public Object getItem(int position) {
		return DataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
