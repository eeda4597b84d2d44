/*
 * Binds favourite product entries to list rows, where each position's FavouriteItemBean supplies a
 * picture, a name, a code and a price. The constructor gives the inherited DataList an empty
 * LinkedList, and the count, item and view methods all read it by position.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteItemBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.LinkedList;

public class FavouriteItemAdapter  extends MemDataAdapter{

	Context	mcontext;
	
	public FavouriteItemAdapter(Context context){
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
		
		FavouriteItemBean tmp = null;
		try {
			tmp = (FavouriteItemBean)DataList.get(position);
			
			// Only a null convertView is inflated, and the subviews are found again on every call.
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.list_favourite_item, null);
			}
			
			ImageView goods_pic = (ImageView)convertView.findViewById(R.id.goods_pic);
			TextView name = (TextView)convertView.findViewById(R.id.name);
			TextView build_time = (TextView)convertView.findViewById(R.id.build_time);
			TextView list_item_count = (TextView)convertView.findViewById(R.id.list_item_count);
			
			
			// Stored picture bytes are decoded into a bitmap. Null or zero-length bytes fall back
			// to the default product picture.
			if(tmp.getpicdata() != null && tmp.getpicdata().length>0){
				Bitmap	bitmap = BitmapFactory.decodeByteArray(tmp.getpicdata(), 0, tmp.getpicdata().length);
				goods_pic.setImageBitmap(bitmap);
			}else{
				goods_pic.setImageResource(R.drawable.product_small_pic);				
			}
			

			name.setText(tmp.getName());
			// The build_time view shows the item code here, and the price is turned into text by
			// concatenating it with an empty string.
			build_time.setText(tmp.getCode());
			list_item_count.setText(tmp.getPrice()+"");
		} catch (Exception e) {
			// A failed cast or bind is logged and convertView is returned as it stands, which is
			// null when no row had been inflated yet.
			ExceptionUtils.printErrorLog(e, FavouriteItemAdapter.class.getName());
		}
		return convertView;
	}	
	

}
