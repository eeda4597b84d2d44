/*
 * Binds a list of comments to rows showing the author, the date, the text and a five-star rating.
 * The list handed to the constructor is used directly, so getCount and getView follow later
 * changes to it. The author line prefers a masked IP, then the user name, then a fixed fallback
 * label. The date comes from the bean's timestamp, and the rating picks a filled or empty drawable
 * for each of the five star views.
 */
package com.daltalin.quickpai.business.adapter;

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
 * 评论适配器
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * One formatter shared by all rows, giving year-month-day.
	 */
	private static final SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd");
	private LayoutInflater mInflater;
	private List<CommentBean> data = new ArrayList<CommentBean>();

	public CommentAdapter(Context context, List<CommentBean> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads beans straight from data instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			// A fresh row inflates comment_item and caches its eight child views in a ViewHolder
			// kept as the row's tag; recycled rows reuse that holder and skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.comment_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (TextView) convertView
						.findViewById(R.id.comment_content);
				holder.imageStar1 = (ImageView) convertView
						.findViewById(R.id.comment_star1);
				holder.imageStar2 = (ImageView) convertView
						.findViewById(R.id.comment_star2);
				holder.imageStar3 = (ImageView) convertView
						.findViewById(R.id.comment_star3);
				holder.imageStar4 = (ImageView) convertView
						.findViewById(R.id.comment_star4);
				holder.imageStar5 = (ImageView) convertView
						.findViewById(R.id.comment_star5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentBean cBean = data.get(position);
			String ip = cBean.getIp();
			// With no IP, or one of only whitespace, the row shows the user name, or the fixed
			// label when the name is null or empty.
			if (ip == null || ip.trim().equals("")) {
				if (cBean.getUname() == null || cBean.getUname().equals("")) {
					holder.name.setText("拍码客");
				} else {
					holder.name.setText(cBean.getUname());
				}

			} else {
				// Keeps everything up to and including the last dot and masks the rest; a value
				// shaped a.b.c.d displays as a.b.c.***. With no dot, lastIndexOf gives -1, the
				// prefix is empty and the whole name shows as ***.
				String ipPre = ip.substring(0, ip.lastIndexOf(".") + 1);
				String ipEnd = ip.substring(ip.lastIndexOf(".") + 1, ip
						.length());
				// Replacing ipEnd within itself always yields exactly ***, even when ipEnd is
				// empty because the value ends with a dot.
				String ipNew = ipEnd.replace(ipEnd, "***");
				ip = ipPre + ipNew;
				holder.name.setText(ip);
			}
			// The timestamp is passed to the Date constructor, so it is read as milliseconds since
			// the epoch.
			holder.time.setText(sdfTime.format(new Date(cBean.getTime())));
			holder.content.setText(cBean.getComment());
			// Ratings from 1 to 5 set all five stars. Any other value shows all stars empty.
			int sta = cBean.getStar();
			// Each branch must set all five views because a recycled row still shows the previous
			// comment's stars; for sta 3 the first three are filled and the last two empty.
			switch (sta) {
			case 1:
				holder.imageStar1
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar2
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar3
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar4
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar5
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				break;
			case 2:
				holder.imageStar1
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar2
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar3
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar4
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar5
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				break;
			case 3:
				holder.imageStar1
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar2
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar3
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar4
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar5
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				break;
			case 4:
				holder.imageStar1
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar2
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar3
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar4
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar5
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				break;
			case 5:
				holder.imageStar1
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar2
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar3
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar4
						.setBackgroundResource(R.drawable.reviews_star_small);
				holder.imageStar5
						.setBackgroundResource(R.drawable.reviews_star_small);
				break;
			default:
				holder.imageStar1
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar2
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar3
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar4
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				holder.imageStar5
						.setBackgroundResource(R.drawable.reviews_star_empty_small);
				break;
			}
		} catch (Exception ex) {
			// A failure while binding is logged and the row is returned as it stands, possibly
			// only partly filled.
			ExceptionUtils.printErrorLog(ex, CommentAdapter.class.getName());
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	public final class ViewHolder {
		public TextView name;
		public ImageView imageStar1;
		public ImageView imageStar2;
		public ImageView imageStar3;
		public ImageView imageStar4;
		public ImageView imageStar5;
		public TextView time;
		public TextView content;
	}
}
