package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一个超市品牌的各家门店列表：名称、地址和距离。
 * Each row is a map with a single entry (shop name -> shop), as SupermarketOneActivity builds it.
 */
public class SingleSuperMarketAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, ShopBean>> data = new ArrayList<Map<String, ShopBean>>();

	public SingleSuperMarketAdapter(Context context, List<Map<String, ShopBean>> list) {
		mInflater = LayoutInflater.from(context);
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, ShopBean> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.supermarket_one_item, null);
				holder.smName = (TextView) convertView.findViewById(R.id.supermarket_name);
				holder.addressImage = (ImageView) convertView
						.findViewById(R.id.supermarket_address_image);
				holder.address = (TextView) convertView.findViewById(R.id.supermarket_address);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ShopBean shopBean = new ShopBean();
			for (ShopBean bean : data.get(position).values()) {
				shopBean = bean;
			}

			holder.smName.setText(String.valueOf(shopBean.getName()));
			String addr = shopBean.getAddr();
			if (addr != null && !addr.equals("")) {
				holder.addressImage.setVisibility(View.VISIBLE);
				holder.address.setVisibility(View.VISIBLE);
				holder.address.setText(addr);
			} else {
				holder.addressImage.setVisibility(View.GONE);
				holder.address.setVisibility(View.GONE);
			}
			// 距离为0表示未知，不显示
			double distance = shopBean.getDistance();
			if (distance != 0) {
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText(String.valueOf(distance) + "KM");
			} else {
				holder.distance.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SingleSuperMarketAdapter.class.getName());
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView smName;
		public ImageView addressImage;
		public TextView address;
		public TextView distance;
	}
}
