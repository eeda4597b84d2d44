/*
 * Lists phone coupons, each row showing an image, title, description and start–end dates, while a
 * row whose flag is not 0 shows only a progress bar. Images follow the preferences_no_picture
 * setting, read at every bind. When it is off, the async loader fetches the picture and redraws
 * the list once it arrives. When it is on, the picture is fetched only after the user taps the
 * row, through a GetListItemImage task given this adapter and the row position. add puts new
 * coupons at the head of the list, and setData swaps in an updated bean by position.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalin.quickpai.business.tasks.AsyncCouponDrawableLoader;
import com.daltalin.quickpai.business.tasks.GetListItemImage;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.dataobject.PhoneCouponBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends ArrayAdapter<PhoneCouponBean>{
	private LayoutInflater mInflater;
	private static final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy年MM月dd日");
	private List<PhoneCouponBean> data = new ArrayList<PhoneCouponBean>();
	/**
	 * Holder of the row bound most recently; the tap listener keeps its own row's holder, because it
	 * may fire long after other rows were bound.
	 */
	private ViewHolder holder = null;
	/**
	 * One loader serves every row and is built with this adapter.
	 */
	private AsyncCouponDrawableLoader asyncDrawableLoader = new AsyncCouponDrawableLoader(this);
	private boolean noPic;
	private Context context;
	
	public CouponAdapter(Context context, List<PhoneCouponBean> data) {
		// The same list goes to ArrayAdapter and to data, so inserts through the base class show
		// up in data too.
		super(context, R.layout.coupon_item, data);
		try{
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.context = context;
		}catch(Exception ex){
			ExceptionUtils.printErrorLog(ex,CouponAdapter.class.getName());
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PhoneCouponBean getItem(int position) {
		return data.get(position);
	}
	
	public List<PhoneCouponBean> getData(){
		return data;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Read on each bind, so a changed preference applies on the next redraw without
			// rebuilding the adapter.
			noPic = sp.getBoolean("preferences_no_picture", false);
			final int location = position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.coupon_item, null);
				
				holder.couponImage = (ImageView) convertView.findViewById(R.id.coupon_image);
				holder.clickText = (TextView) convertView.findViewById(R.id.click_text);
				holder.couponName = (TextView) convertView.findViewById(R.id.coupon_name);
				holder.couponContent = (TextView) convertView.findViewById(R.id.coupon_content);
				holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.clickLayout);
				holder.couponTime= (TextView) convertView.findViewById(R.id.conpon_startendtime);
				holder.moreText = (ProgressBar) convertView.findViewById(R.id.scroll_more_coupon);
				holder.moreLinear = (LinearLayout) convertView.findViewById(R.id.scroll_linear);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Every child starts hidden because a recycled row may come from either kind of row;
			// only the views this row needs are shown again.
			holder.couponImage.setVisibility(View.GONE);
			holder.clickText.setVisibility(View.GONE);
			holder.couponName.setVisibility(View.GONE);
			holder.couponContent.setVisibility(View.GONE);
			holder.clickLayout.setVisibility(View.GONE);
			holder.couponTime.setVisibility(View.GONE);
			holder.moreText.setVisibility(View.GONE);
			holder.moreLinear.setVisibility(View.GONE);
			// A null or empty list binds nothing and leaves every child hidden.
			if(data!=null&&!data.isEmpty()){
				final PhoneCouponBean pcBean = data.get(position);
				if(pcBean.getFlag()==0) {
					holder.couponImage.setVisibility(View.VISIBLE);
					holder.couponName.setVisibility(View.VISIBLE);
					holder.couponContent.setVisibility(View.VISIBLE);
					holder.clickLayout.setVisibility(View.VISIBLE);
					holder.couponTime.setVisibility(View.VISIBLE);
					if(noPic){
						holder.couponImage.requestFocus();
						// The listener keeps this row's holder, since the shared holder field will
						// point at another row by the time the tap happens.
						final ViewHolder rowHolder = holder;
						OnClickListener onClickListener = 
							new OnClickListener(){
								@Override
								public void onClick(View v) {
									GetListItemImage getProductsImage = new GetListItemImage(
											context,
											CouponAdapter.this,location);
									String[] params ={pcBean.getPic(),String.valueOf(pcBean
											.getId())};
									getProductsImage.execute(params);
									rowHolder.clickText.setVisibility(View.GONE);
								}
							};
						// A row whose bitmap is already loaded stops taking taps, so no second
						// fetch starts.
						if (pcBean.getBitmappic() != null) {
							holder.clickLayout.setClickable(false);
						} else {
							holder.clickLayout.setOnClickListener(onClickListener);
						}
					}
					if(!noPic){
						this.asyncDrawableLoader.loadCouponDrawable(pcBean,new AsyncCouponDrawableLoader.DrawableCouponLoadedCallback() {
							@Override
							public void loadedCouponDrawable(PhoneCouponBean cBean, Drawable drawable) {
								// Any loaded drawable triggers a redraw of the whole list rather
								// than of one row.
								notifyDataSetChanged();									
							}
						});
					}
					// A loaded bitmap wins; otherwise the placeholder shows, and the tap hint
					// appears only when isHasPic is false.
					if(pcBean.getBitmappic() != null){
						holder.couponImage.setBackgroundDrawable(new BitmapDrawable(pcBean.getBitmappic()));
						holder.clickText.setVisibility(View.GONE);
					}else if(pcBean.isHasPic()){
						holder.couponImage.setBackgroundResource(R.drawable.my_user__logo_background);
					}else{
						holder.couponImage.setBackgroundResource(R.drawable.my_user__logo_background);
						holder.clickText.setVisibility(View.VISIBLE);
					}
					if(holder.couponImage.isFocusable()){
						holder.couponImage.setFocusable(false);
					}
					
					holder.couponName.setText(pcBean.getTitle());
					holder.couponContent.setText(pcBean.getContent());
					
					// Both times are read as epoch milliseconds, formatted with sdfTime and joined
					// by a dash.
					String time = sdfTime.format(new Date(pcBean.getTime())) + "—" + sdfTime.format(new Date(pcBean.getEnd_time()));
					holder.couponTime.setText(time);
					
				}else{
					holder.moreLinear.setVisibility(View.VISIBLE);
					holder.moreText.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception ex){
			ExceptionUtils.printErrorLog(ex,CouponAdapter.class.getName());
		}
		return convertView;
	}
	
	public void add(List<PhoneCouponBean> couponList){
		try{
			int index  = 0;
			for (PhoneCouponBean phoneCouponBean : couponList) {
				// Inserting at 0, 1, 2 and so on keeps the batch in its own order at the head;
				// existing X,Y plus batch A,B becomes A,B,X,Y.
				super.insert(phoneCouponBean,index);
				index++;
			}
		}catch(Exception ex){
			ExceptionUtils.printErrorLog(ex,CouponAdapter.class.getName());
		}
	}
	
	public void setData(PhoneCouponBean pcBean,int position){
		// Replaces the bean without notifying the adapter, so the row changes only on the next
		// redraw.
		data.set(position, pcBean);
	}
	
	public final class ViewHolder {
		public ImageView couponImage;
		public LinearLayout clickLayout;
		public TextView clickText;
		public TextView couponName;
		public TextView couponContent;
		public TextView couponTime;
		public ProgressBar moreText;
		public LinearLayout moreLinear;
	}
}
