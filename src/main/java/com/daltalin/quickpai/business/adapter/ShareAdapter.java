/*
 * Binds a list of UserShareBean records to rows of underline_share_item, showing each sharer's
 * avatar, name, market, edit time and price. The list is kept by reference, so callers swap it
 * through setData, which also triggers a redraw. getView reuses row views through a ViewHolder
 * kept in each row's tag. For rows posted by the signed-in user, the avatar bytes are read from
 * the local user table instead of the bean. Exceptions thrown during construction, data
 * replacement or binding are passed to ExceptionUtils.printErrorLog rather than rethrown.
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
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.UserTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.UserShareBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public  class ShareAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UserShareBean> data = new ArrayList<UserShareBean>();
	private Context context;
    private UserTableService userTableService; 
    /**
     * One formatter serves every row's edit time; SimpleDateFormat keeps mutable state, so it must
     * only be used from the thread that calls getView.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public ShareAdapter(Context context ,List<UserShareBean> list){
		try{
			userTableService = new UserTableService(context);
		    this.context = context;
		    mInflater = LayoutInflater.from(context);
			// The caller's list object is stored, not copied, so later edits to it show up only
			// after notifyDataSetChanged.
			this.data = list;
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, ShareAdapter.class.getName());
		}
	}
	
	@Override
	public int getCount(){   
		return data.size();   
	}
	
	@Override
	public UserShareBean getItem(int position){    
		return data.get(position);   
	}
    
	@Override
	public long getItemId(int position){   
		// Row ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;   
	}
	
	/**
	 * Replaces the list held by reference and redraws.
	 */
	public void setData(List<UserShareBean> data){
		try{
		   this.data = data;
		   // notifyDataSetChanged makes the attached list view call getCount and getView again
		   // against the new list.
		   this.notifyDataSetChanged();
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, ShareAdapter.class.getName());
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){  
		try{
			ViewHolder holder = null; 
			// Only a freshly inflated row looks up its child views; recycled rows take the cached
			// holder from their tag, so the cast below depends on every row having been created in
			// this branch.
			if (convertView == null) {   
		     holder=new ViewHolder();    
		     convertView = mInflater.inflate(R.layout.underline_share_item, null);
		     holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
		     holder.userName = (TextView)convertView.findViewById(R.id.user_name);   
		     holder.price = (TextView)convertView.findViewById(R.id.price);
		     holder.address = (TextView)convertView.findViewById(R.id.supermarket_name);
		     holder.time = (TextView)convertView.findViewById(R.id.share_time);   	
		     convertView.setTag(holder);
			} else {   
			     holder = (ViewHolder)convertView.getTag();   
			}   
			
			UserShareBean  tfBean = data.get(position);
			int userId = UserInfo.getUserID(context);
			//添加用户头像
			if(userId == tfBean.getUserid()){
				// When the row belongs to the signed-in user, the logo bytes come from
				// UserTableService for that id rather than from the bean.
				byte[] byteLogo = userTableService.getUserByUserID(userId).getArrybyteLogo();
				// A null or zero-length byte array falls back to the person_icon drawable.
				if(byteLogo != null && byteLogo.length > 0){
					ByteArrayInputStream imputStream = new ByteArrayInputStream(byteLogo);
					Bitmap mbmp=new BitmapDrawable(imputStream).getBitmap();					
					Drawable localDrawable = new BitmapDrawable(mbmp);
					holder.userImage.setBackgroundDrawable(localDrawable);
							
					try{
						// Closing a ByteArrayInputStream has no effect, so ignoring the
						// IOException loses nothing.
						imputStream.close();
					}catch(IOException e){
						
					}
				}else{
					holder.userImage.setBackgroundResource(R.drawable.person_icon);
				}		
			}else{
		         // Rows from other users take their avatar only from the bytes carried in the
		         // bean.
		         byte[] arrybyteLogo = tfBean.getArrybyteLogo();
		         if(arrybyteLogo!=null&&arrybyteLogo.length>0){	        	 
		        	  ByteArrayInputStream imputStream = new ByteArrayInputStream(arrybyteLogo);
						Bitmap mbmp=new BitmapDrawable(imputStream).getBitmap();					
						Drawable localDrawable = new BitmapDrawable(mbmp);
						holder.userImage.setBackgroundDrawable(localDrawable);
		        	    try{
							imputStream.close();
						}catch(IOException e){
							
						}
		         } else{
		        	 holder.userImage.setBackgroundResource(R.drawable.person_icon);
		         }
			}
		        
		     String uname = tfBean.getUname();
		     // A null or empty name is replaced by a fixed fallback label.
		     if(uname != null && !uname.equals("")){
			    holder.userName.setText(String.valueOf(uname));
		     }else{
		    	holder.userName.setText("拍码客");
		     }				
			 holder.address.setText(String.valueOf(tfBean.getMarket()));		
			
			 holder.time.setText(sdf.format(tfBean.getEdittime()));	 
			 // The price is appended to the yuan sign by string concatenation, with no rounding or
			 // fixed decimal places.
			 holder.price.setText(String.valueOf("￥"+tfBean.getPrice()));
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, ShareAdapter.class.getName());
		}
		// The row is returned even when binding stopped part way, so the list always receives a
		// view for this position.
		return convertView;   
    }
    
    /**
     * Caches the five child views of one row so that recycled rows skip findViewById.
     */
    public final class ViewHolder{   
	     public ImageView userImage;  
	     public TextView userName; 
	     public TextView address; 	 
	     public TextView time; 	 
	     public TextView price; 
    }  
}
