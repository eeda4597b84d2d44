/*
 * Adapts a list of CommentBean objects to a ListView, one row per comment inflated from the
 * comment_item layout. getView reuses recycled rows through a ViewHolder stored in each row's tag.
 * It fills the reviewer label, the date and the comment text, then shows the star rating as five
 * filled or empty star images. The label is a masked IP when one exists, else the user name, else
 * a fixed default. Any exception while binding a row is logged, and the row view is still
 * returned.
 */
package com.daltalin.quickpai.business.thread;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Row count comes from the list given to the constructor; that list is held by reference, so later
 * changes to it show up on the next getCount and getView.
 */
public class NonLikeCommentAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, so this initial empty list is only what the field
     * holds before construction finishes.
     */
    private List<CommentBean> data = new ArrayList<CommentBean>();
    
    private LayoutInflater mInflater;
    
    /**
     * Shared by every adapter instance and used only on the thread that calls getView; formats a
     * comment time as year-month-day, for example 2014-03-07.
     */
    private static final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");

    public NonLikeCommentAdapter(Context ctx, List<CommentBean> data){
        mInflater = LayoutInflater.from(ctx);
        this.data = data;
    }

    @Override
	public int getCount() {
        return data.size();
    }

    @Override
	public Object getItem(int arg0) {
        return null;
    }

    @Override
	public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one comment to a row view, inflating a new row only when the list has no recycled view
     * to offer.
     */
    @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
        
    	try
        {
            ViewHolder holder = null;
            // A recycled convertView already carries its ViewHolder in its tag, so the
            // findViewById lookups run only once per inflated row.
            if (convertView == null) {
            	
                holder = new ViewHolder();
                
                convertView = mInflater.inflate(R.layout.comment_item, null);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.content = (TextView)convertView.findViewById(R.id.comment_content);
                holder.imageStar1 = (ImageView)convertView.findViewById(R.id.comment_star1);
                holder.imageStar2 = (ImageView)convertView.findViewById(R.id.comment_star2);
                holder.imageStar3 = (ImageView)convertView.findViewById(R.id.comment_star3);
                holder.imageStar4 = (ImageView)convertView.findViewById(R.id.comment_star4);
                holder.imageStar5 = (ImageView)convertView.findViewById(R.id.comment_star5);
                // Stores the holder on the row so the else branch below can fetch it when this
                // view is recycled.
                convertView.setTag(holder);
            }else {
            	holder = (ViewHolder)convertView.getTag();
            }
            
            CommentBean commentBean = data.get(position);
            
            String ipAdd = commentBean.getIp();
            
            // Blank or whitespace-only IPs fall through to the user name; for example "a.b.c.42"
            // is shown as "a.b.c.***".
            if(ipAdd != null && !ipAdd.trim().equals("")){
            	// With no dot, lastIndexOf gives -1, so head is empty and the whole string becomes
            	// wei, which turns the label into just "***".
            	String head = ipAdd.substring(0,ipAdd.lastIndexOf(".") + 1);
            	String wei = ipAdd.substring(ipAdd.lastIndexOf(".") + 1, ipAdd.length());
            	// Replacing the whole string with "***" masks the last segment whatever its
            	// length; an IP that ends in a dot gives an empty wei, which also becomes "***".
            	String weiR = wei.replace(wei, "***");
            	ipAdd = head + weiR;
            	holder.name.setText(ipAdd);
            }else if(commentBean.getUname() != null && !commentBean.getUname().equals("")){
            	holder.name.setText(commentBean.getUname());
            }else{
            	holder.name.setText("拍码客");
            }
            // getTime is passed to new Date(long), which treats it as milliseconds since the
            // epoch.
            holder.time.setText(sdfTime.format(new Date(commentBean.getTime())));
            holder.content.setText(commentBean.getComment());
           
            int commentStar = commentBean.getStar();
            
            // Every branch sets all five images because rows are recycled, and a row that last
            // showed five stars must be fully reset. Ratings 1 to 5 fill that many stars from the
            // left; 0, negative or larger values show five empty stars.
            switch(commentStar){
            
                        case 1:
                                holder.imageStar1.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar2.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar3.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar4.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar5.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                break;
                        case 2:
                                holder.imageStar1.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar2.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar3.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar4.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar5.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                break;
                        case 3:
                                holder.imageStar1.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar2.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar3.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar4.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar5.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                break;
                        case 4:
                                holder.imageStar1.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar2.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar3.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar4.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar5.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                break;
                        case  5:
                                holder.imageStar1.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar2.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar3.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar4.setBackgroundResource(R.drawable.reviews_star_small);
                                holder.imageStar5.setBackgroundResource(R.drawable.reviews_star_small);
                                break;
                        default:
                                holder.imageStar1.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar2.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar3.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar4.setBackgroundResource(R.drawable.reviews_star_empty_small);
                                holder.imageStar5.setBackgroundResource(R.drawable.reviews_star_empty_small);
                			break;
                }
            
        }catch (Exception e) {
			ExceptionUtils.printErrorLog(e, NonLikeCommentAdapter.class.getName());
		}
        // On an exception this is whatever view existed when it was thrown, so a failure after
        // inflation returns a partly filled row.
        return convertView;
    }

    /**
     * Caches the child views of one comment row so binding avoids repeated findViewById calls.
     */
    public final class ViewHolder{
    	
        public TextView name;
        public TextView time;
        public TextView content;
        public ImageView imageStar1;
        public ImageView imageStar2;
        public ImageView imageStar3;
        public ImageView imageStar4;
        public ImageView imageStar5;
    }
}
