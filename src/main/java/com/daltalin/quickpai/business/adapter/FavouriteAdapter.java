/*
 * Binds favourite-group records to Android list rows, where each position's FavouriteBean supplies
 * an icon, a name, a creation date and an item count. The constructor gives the inherited DataList
 * an empty LinkedList, and getCount, getItem and getView all read it by position.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class FavouriteAdapter  extends MemDataAdapter{

	Context	mcontext;
	
	public FavouriteAdapter(Context context){
		this.mcontext = context;
		DataList = new LinkedList<BaseBean>();
	}
	
	@Override
	public int getCount() {
		return this.DataList.size();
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
		
		FavouriteBean tmp = null;
		try {
			tmp = (FavouriteBean)DataList.get(position);
			
			// Only a null convertView is inflated. A recycled row is reused as given, and its
			// subviews are looked up again on every call.
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.ticket360_item, null);
			}
			
			ImageView goods_pic = (ImageView)convertView.findViewById(R.id.goods_pic);
			TextView name = (TextView)convertView.findViewById(R.id.name);
			TextView build_time = (TextView)convertView.findViewById(R.id.build_time);
			TextView list_item_count = (TextView)convertView.findViewById(R.id.list_item_count);

			
			// An icon id of 0 means no resource was stored, so the default product picture is
			// shown instead.
			if(tmp.getIconid() != 0){
				goods_pic.setImageResource(tmp.getIconid());
			}else{
				goods_pic.setImageResource(R.drawable.product_small_pic);				
			}
			

			name.setText(tmp.getName());
			SimpleDateFormat	simFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// getCreatetime is used as epoch milliseconds and shown as year-month-day only, with
			// the time of day dropped.
			Date	date = new Date(tmp.getCreatetime());
			build_time.setText(simFormat.format(date));
			// A size of 3 shows as "3件", the count followed by the item counter character.
			list_item_count.setText(tmp.getSize()+"件");
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FavouriteAdapter.class.getName());
		}
		return convertView;
	}	
	

}
