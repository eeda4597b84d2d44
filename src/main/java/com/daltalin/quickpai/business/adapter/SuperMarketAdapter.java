/*
 * Binds ShopBean records to rows of underline_supermarket_item, showing a shop image, the shop
 * name and a price. The list is held by reference and exposed through getData, so callers can edit
 * it in place. getView reuses rows through a ViewHolder in the row tag and decodes the image bytes
 * on every bind. The price shown depends on the shop type and on whether extended info is present.
 * Exceptions are logged and leave the returned view null.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopExtendBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuperMarketAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopBean> data = new ArrayList<ShopBean>();
	
	public SuperMarketAdapter(Context context ,List<ShopBean> list){
		mInflater = LayoutInflater.from(context);
		// The caller's list is stored as-is; getCount and getView read it directly on every call.
		this.data = list;
	}
	
	@Override
	public int getCount(){   
		return data.size();   
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it alter what getCount and
	 * getView see.
	 */
	public List<ShopBean> getData(){
		return data;
	}
	
	@Override
	public ShopBean getItem(int position){    
		return data.get(position);   
	}      

	@Override
	public long getItemId(int position){   
		return position;   
	}
		
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){  
		// v stays null unless binding reaches the end, so a caught exception makes getView return
		// null instead of a half-bound row.
		View v = null;
		try{
		ViewHolder holder = null; 
		if (convertView == null) {   
	     holder=new ViewHolder();      
	     convertView = mInflater.inflate(R.layout.underline_supermarket_item, null);
	     holder.image = (ImageView) convertView.findViewById(R.id.supermarket_image);
	     holder.smName = (TextView)convertView.findViewById(R.id.supermarket_name);   	
	     holder.price = (TextView)convertView.findViewById(R.id.price);   	     
	     convertView.setTag(holder);   
		} else {   
		     holder = (ViewHolder)convertView.getTag();   
		}   
		
		ShopBean tfBean = data.get(position);
		// Null or empty image bytes fall back to the offline_default_pic drawable.
		if(tfBean.getShopImage()!= null && tfBean.getShopImage().length >0){
			ByteArrayInputStream imputStream = new ByteArrayInputStream(tfBean.getShopImage());
			Bitmap mbmp=new BitmapDrawable(imputStream).getBitmap();					
			Drawable localDrawable = new BitmapDrawable(mbmp);
			holder.image.setBackgroundDrawable(localDrawable);
					
			try{
				// Closing a ByteArrayInputStream has no effect, so the catch only logs.
				imputStream.close();
			}catch(IOException e){
				ExceptionUtils.printErrorLog(e, SuperMarketAdapter.class.getName());
			}
		}else{
			holder.image.setBackgroundResource(R.drawable.offline_default_pic);
		}
		
		holder.smName.setText(String.valueOf(tfBean.getName()));
		
		ShopExtendBean shopExtendBean = tfBean.getM_extendinfo();
		
			double price = tfBean.getPrice();
			// A zero price leaves the field blank. Otherwise shop type 1 shows the bean's own
			// price, and other types show the extended info's price when present, else the bean's.
			// For example, type 2 with price 5.0 and an extended price of 4.8 shows "￥4.8";
			// without extended info it shows "￥5.0".
			if(price!=0) {
				if(tfBean.getShopType() == 1){
					holder.price.setText(String.valueOf("￥"+price));
				}else if(shopExtendBean!=null){
					holder.price.setText(String.valueOf("￥"+shopExtendBean.getPrice()));
				}else{
					holder.price.setText(String.valueOf("￥"+price));
				}
				
			}
			else{
				holder.price.setText("");
			}
		
		v = convertView;
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, SuperMarketAdapter.class.getName());
		}
		return v;   
    }
    
    /**
     * Caches the image, name and price views of one row for reuse.
     */
    public final class ViewHolder{   
	     public ImageView image;      
	     public TextView smName;   	
	     public TextView price; 
    }  
}
