package com.daltalin.quickpai.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableItemService;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.BuyGoodsActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the shopping plans. Rows show the plan's icon, name, creation date and item count,
 * plus a checkbox in manage mode, and are keyed by the plan's own id.
 */
public class BuyGoodsAdapter extends CommonAdapter<ShoppingPlanBean> {

	private LayoutInflater mInflater;
	private BuyGoodsActivity ctx;
	private SimpleDateFormat format;
	private List<ShoppingPlanBean> DataList = new LinkedList<ShoppingPlanBean>();
	/**
	 * Maps plan id to its position in DataList for getItemById and getIndexId. It is rebuilt in
	 * setGroup and notifyChanged.
	 */
	private HashMap<Integer, Integer> index_ID = new HashMap<Integer, Integer>();
	private ButtonRowClickHandler mButtonRowClickHandler;
	private boolean isManage;
	/**
	 * 购物计划条目服务；ShoppingPlanTableService.inserAllItem stores fetched plans' items through it.
	 */
	public ShoppingPlanTableItemService shoppingPlanTableItemService;
	/**
	 * Shared map supplied by the caller; every bound row registers its plan name here under its id.
	 */
	private HashMap<Integer, String> map;
	private HashSet<Integer> checkedIds = new HashSet<Integer>();

	public BuyGoodsAdapter(BuyGoodsActivity paramContext, View emptyView,
			HashMap<Integer, String> map,
			ButtonRowClickHandler mButtonRowClickHandler, boolean isManage) {
		super(paramContext, emptyView);
		try {
			this.ctx = paramContext;
			mInflater = LayoutInflater.from(ctx);
			format = new SimpleDateFormat("yyyy-MM-dd");
			this.map = map;
			this.mButtonRowClickHandler = mButtonRowClickHandler;
			this.isManage = isManage;
			this.shoppingPlanTableItemService = new ShoppingPlanTableItemService(paramContext);
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, BuyGoodsAdapter.class.getName());
		}
	}

	public interface ButtonRowClickHandler {
		public void onInfoAreaClick(int index, boolean isChecked);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.buy_goods_item, null);
				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.goods_pic);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.text);
				holder.txtTime = (TextView) convertView
						.findViewById(R.id.build_time);
				holder.txtCount = (TextView) convertView
						.findViewById(R.id.list_item_count);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShoppingPlanBean shoppingPlanBean = (ShoppingPlanBean) getItem(position);
			// The row view's id becomes the plan id: BuyGoodsActivity opens and long-presses a
			// plan by it.
			convertView.setId(shoppingPlanBean.getId());
			map.put(shoppingPlanBean.getId(), shoppingPlanBean.getName());
			// iconid is the drawable chosen in AddWishlistPlanDialog; 0 means none was chosen.
			if (shoppingPlanBean.getIconid() != 0) {
				holder.imgIcon.setImageResource(shoppingPlanBean.getIconid());
			} else {
				holder.imgIcon.setImageResource(R.drawable.shopping_bus_select);
			}
			holder.txtName.setText(shoppingPlanBean.getName());
			holder.txtTime.setText(format.format(new Date(shoppingPlanBean.getCreatetime())));
			holder.txtCount.setText(shoppingPlanBean.getSize() + "件");
			if (!isManage) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setOnCheckedChangeListener(null);
				holder.checkBox.setTag(shoppingPlanBean.getId());
				holder.checkBox.setChecked(checkedIds.contains(shoppingPlanBean.getId()));
				holder.checkBox.setOnCheckedChangeListener(chexBoxListener);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsAdapter.class.getName());
		}
		return convertView;
	}

	/**
	 * Appends the plans to DataList and indexes them by id.
	 */
	@Override
	public void setGroup(List<ShoppingPlanBean> Datas) {
		try {
			for (int i = 0; i < Datas.size(); i++) {
				DataList.add(Datas.get(i));
				index_ID.put(Datas.get(i).getId(), DataList.size() - 1);
			}
			super.setGroup(DataList);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsAdapter.class.getName());
		}
	}

	@Override
	public void notifyChanged() {
		try {
			index_ID.clear();
			for (int i = 0; i < DataList.size(); i++) {
				ShoppingPlanBean u = DataList.get(i);
				index_ID.put(u.getId(), i);
			}
			super.notifyChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsAdapter.class.getName());
		}
	}

	/**
	 * Throws NullPointerException on unboxing when the id is unknown, because index_ID.get returns
	 * null.
	 */
	public ShoppingPlanBean getItemById(int key) {
		return DataList.get(index_ID.get(key));
	}

	public int getIndexId(int key) {
		return index_ID.get(key);
	}

	public final class ViewHolder {
		private ImageView imgIcon;
		private TextView txtName;
		private TextView txtTime;
		private TextView txtCount;
		private CheckBox checkBox;
	}

	/**
	 * Forwards the plan id and the new checked state to the handler; manage mode is the only place
	 * it is installed.
	 */
	private CompoundButton.OnCheckedChangeListener chexBoxListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			try {
				int id = Integer.parseInt(buttonView.getTag().toString());
				if (isChecked) {
					checkedIds.add(id);
				} else {
					checkedIds.remove(id);
				}
				mButtonRowClickHandler.onInfoAreaClick(id, isChecked);
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex, BuyGoodsAdapter.class.getName());
			}
		}
	};

}
