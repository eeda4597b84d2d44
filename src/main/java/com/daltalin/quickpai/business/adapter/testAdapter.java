/*
 * Extends CommonAdapter for UserBean rows that show a user's name from the testxml layout.
 * setGroup appends each incoming batch to a private list, records each user's id against that
 * user's index, and then hands the whole accumulated list to the base class. notifyChanged
 * rebuilds the id-to-index map before passing on to the base class, and getItemById uses that map
 * for direct lookup. Exceptions are logged; getView returns null when binding fails.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class testAdapter extends CommonAdapter<UserBean>
{

	/**
	 * Accumulates users across setGroup calls instead of replacing them.
	 */
	private List<UserBean> DataList = new LinkedList<UserBean>();
	/**
	 * Maps a user id to that user's position in DataList; it is kept in step by setGroup and
	 * notifyChanged.
	 */
	private HashMap<Integer, Integer> index_ID = new HashMap<Integer, Integer>();
    private Context m_context;
	public testAdapter(Context context,View emptView){
		super(context,emptView);
		this.m_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try{
		// getItem comes from CommonAdapter, and its result is cast to UserBean.
		final UserBean u = (UserBean) getItem(position);
		// Recycled and fresh rows alike set only the tv1 name text.
		if (convertView != null)
		{
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
			TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
			tv1.setText(u.getName());
		} else
		{
			convertView = View.inflate(this.m_context, R.layout.testxml, null);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
			TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
			tv1.setText(u.getName());
		}
		return convertView;
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, testAdapter.class.getName());
		}
		// Reached only when an exception was caught, so the caller gets null for this row.
		return null;
	}

	/**
	 * 
	 * 设置对应的集合<br>
	 * <p>
	 */
	@Override
	public  void setGroup(List<UserBean> Datas)
	{
		try{
			// Each batch is appended, and an id seen twice maps to its latest index. For example,
			// adding [A id 7, B id 9] and then [C id 7] gives DataList [A, B, C] and index_ID
			// {7→2, 9→1}.
			for (int i = 0; i < Datas.size(); i++)
			{
				DataList.add(Datas.get(i));
				final UserBean u = Datas.get(i);
				index_ID.put(u.getId(), DataList.size() - 1);
			}
			// The base class receives the full accumulated list, not just this batch.
			super.setGroup(DataList);
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, testAdapter.class.getName());
		}

		return;
	}

	@Override
	public void notifyChanged()
	{
		try{
			// Recomputes every current element's index so that index_ID matches DataList order
			// before the base class is notified.
			for (int i = 0; i < (DataList.size()); i++)
			{

				final UserBean u = DataList.get(i);
				index_ID.put(u.getId(), i);
			}
			super.notifyChanged();
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, testAdapter.class.getName());
		}
		return;
	}

	public UserBean getItemById(Integer key)
	{
		// The key must already be in index_ID; for an unknown id, get returns null, and unboxing
		// it throws NullPointerException, which is not caught here.
		return DataList.get(index_ID.get(key));
	}


}
