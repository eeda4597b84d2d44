/*
 * Shows Ticket360Bean entries held in the DataList inherited from MemDataAdapter. Each row shows
 * an icon, a name, the creation day and an item count. The constructor starts DataList empty, and
 * getCount and getItem read it directly. Rows are reused when recycled, but their child views are
 * looked up again on every bind because no holder is cached.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360Bean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class Ticket360Adapter extends MemDataAdapter {
	Context mcontext;

	public Ticket360Adapter(Context context) {
		super();
		this.mcontext = context;
		// DataList is a LinkedList, so get(position) walks the list, and each lookup costs time
		// that grows with the list length.
		DataList = new LinkedList<BaseBean>();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Every element must be a Ticket360Bean; any other BaseBean subtype throws
			// ClassCastException, which is caught below, and the recycled or null view is returned
			// unbound.
			Ticket360Bean tmp = (Ticket360Bean) DataList.get(position);
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.ticket360_item,
						null);
			}
			ImageView goods_pic = (ImageView) convertView
					.findViewById(R.id.goods_pic);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView build_time = (TextView) convertView
					.findViewById(R.id.build_time);
			TextView list_item_count = (TextView) convertView
					.findViewById(R.id.list_item_count);
		    // An icon id of 0 means no icon, and the product_small_pic drawable is used instead.
		    if (tmp.getIconid() != 0) {
			  goods_pic.setImageResource(tmp.getIconid());
		    } else {
			  goods_pic.setImageResource(R.drawable.product_small_pic);
		    }
		    name.setText(tmp.getName());
		    // A fresh formatter is built for each row and prints only the day, in Locale.CHINA.
		    SimpleDateFormat simFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA); 
			// The creation time is taken as milliseconds since the epoch.
			Date d = new Date(tmp.getCreatetime());
			build_time.setText(simFormat.format(d));
			// The item count is joined to a fixed unit suffix.
			list_item_count.setText(tmp.getSize() + "件商品");
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360Adapter.class.getName());
		}

		return convertView;
	}
}
