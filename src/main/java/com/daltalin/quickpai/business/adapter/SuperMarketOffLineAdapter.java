/*
 * Binds StoreAvgPrice records to the same underline_supermarket_item rows, showing a brand image,
 * the store name and the average price. The caller's list is held by reference. getView reuses
 * rows through a ViewHolder kept in the row tag. A brand image is shown only when its bytes
 * decode, and a price only when it is positive. Exceptions are logged and leave the returned view
 * null.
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
import com.daltalin.quickpai.compareprice.share.dataobject.StoreAvgPrice;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuperMarketOffLineAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<StoreAvgPrice> data = new ArrayList<StoreAvgPrice>();
	
	public SuperMarketOffLineAdapter(Context context ,List<StoreAvgPrice> list){
		mInflater = LayoutInflater.from(context);
		// The list is stored by reference, so the caller's later edits are what getCount and
		// getView read.
		this.data = list;
	}
	
	@Override
	public int getCount(){   
		return data.size();   
	}
	
	@Override
	public StoreAvgPrice getItem(int position){    
		return data.get(position);   
	}      

	@Override
	public long getItemId(int position){   
		return position;   
	}
		
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){  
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
		
		// The brand image is read straight from the list for this position before the bean is
		// fetched into a local below.
		byte[] brandImage = data.get(position).getBrandImage();

		if(brandImage != null && brandImage.length >0){
			ByteArrayInputStream imputStream = new ByteArrayInputStream(brandImage);
			Bitmap mbmp=new BitmapDrawable(imputStream).getBitmap();		
			// BitmapDrawable yields a null bitmap when the bytes do not decode, so undecodable
			// data falls back to the default picture, just as empty data does.
			if(mbmp == null){
				holder.image.setBackgroundResource(R.drawable.offline_default_pic);
			}else{
				Drawable localDrawable = new BitmapDrawable(mbmp);
				holder.image.setBackgroundDrawable(localDrawable);
				try{
					imputStream.close();
				}catch(IOException e){
					
				}
			}
		}else{
			holder.image.setBackgroundResource(R.drawable.offline_default_pic);
		}
		
		
		StoreAvgPrice tfBean = data.get(position);
		
		
		holder.smName.setText(String.valueOf(tfBean.getName()));
		
			double price = tfBean.getAvgprice();
			// Only a strictly positive average is shown; zero or negative leaves the field blank.
			// For example, an average of 8.25 shows "￥8.25".
			if(price > 0) {
				holder.price.setText(String.valueOf("￥"+tfBean.getAvgprice()));
			}
			else{
				holder.price.setText("");
			}
		
		// v is set only after every field is bound, so a caught exception returns null.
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
