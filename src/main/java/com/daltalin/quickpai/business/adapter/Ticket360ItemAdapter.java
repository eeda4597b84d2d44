/*
 * Shows Ticket360ItemBean entries from the DataList inherited from MemDataAdapter, using the
 * list_favourite_item row layout. Each row shows an icon, the item name, the item code and a
 * price-per-count line. The constructor starts DataList empty. Child views are looked up again on
 * every bind.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360ItemBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.LinkedList;

public class Ticket360ItemAdapter extends MemDataAdapter
{
	Context mcontext;
	public Ticket360ItemAdapter(Context context)
	{
		super();
		this.mcontext = context;
		// Items must be added to this inherited list before getCount reports them.
		DataList = new LinkedList<BaseBean>();
	}

	@Override
	public int getCount()
	{
		return DataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return DataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try{
		// Elements that are not Ticket360ItemBean throw ClassCastException, which is caught below;
		// the row is returned unbound.
		Ticket360ItemBean tmp = (Ticket360ItemBean) DataList.get(position);
		if (convertView == null)
		{
			// The layout's ids are shared with the ticket list rows, so the build_time view here
			// holds the item code rather than a time.
			convertView = View.inflate(mcontext, R.layout.list_favourite_item, null);
		}
		ImageView goods_pic = (ImageView) convertView.findViewById(R.id.goods_pic);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView build_time = (TextView) convertView.findViewById(R.id.build_time);
		TextView list_item_count = (TextView) convertView.findViewById(R.id.list_item_count);
	    // An icon id of 0 falls back to product_small_pic.
	    if(tmp.getIconid()!=0)
		    goods_pic.setImageResource(tmp.getIconid());
	    else
	    	goods_pic.setImageResource(R.drawable.product_small_pic);
	    name.setText(tmp.getName());
		build_time.setText(tmp.getCode());
		// Joins price and count with fixed unit text, for example a price of 3.5 and a count of 2
		// give "3.5元/2件".
		list_item_count.setText(tmp.getPrice()+"元/"+tmp.getCount()+"件");
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, Ticket360ItemAdapter.class.getName());
		}
		
		return convertView;
		
	}
}
