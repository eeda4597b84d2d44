/*
 * Backs a shopping-plan list where each row shows an item's name, count and bought state; in
 * manage mode a checkbox replaces the buy button. setGroup copies items into DataList and records
 * each id's position in index_ID, and notifyChanged rebuilds that map before refreshing, so
 * getItemById and getIndexId resolve ids against it. Binding a row also registers its item in the
 * caller's map by id. A tap on an unbought row's button marks it bought through the table service,
 * and checkbox changes are kept in checkedIds and reported to the row handler.
 */
package com.daltalin.quickpai.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableItemService;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanItemBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.BuyGoodsContentActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class BuyGoodsContentAdapter extends CommonAdapter<ShoppingPlanItemBean> {

	private LayoutInflater mInflater;
	private BuyGoodsContentActivity ctx;
	private SimpleDateFormat format;
	private List<ShoppingPlanItemBean> DataList = new LinkedList<ShoppingPlanItemBean>();
	/**
	 * Maps an item id to its position in DataList; for ids 7 and 9 added to an empty adapter it
	 * holds {7=0, 9=1}.
	 */
	private HashMap<Integer, Integer> index_ID = new HashMap<Integer, Integer>();
	private ButtonRowClickHandler mButtonRowClickHandler;
	private boolean isManage;
	private ShoppingPlanTableItemService shoppingPlanTableItemService;
	private int beanId;
	/**
	 * Caller-supplied map that getView fills, keyed by id, with every item it binds.
	 */
	private HashMap<Integer, ShoppingPlanItemBean> map;
	/**
	 * Ids checked in manage mode; recycled rows take their checkbox state from here, not from the
	 * reused view.
	 */
	private HashSet<Integer> checkedIds = new HashSet<Integer>();

	public BuyGoodsContentAdapter(BuyGoodsContentActivity paramContext,
			View emptyView, ButtonRowClickHandler mButtonRowClickHandler,
			boolean isManage,
			ShoppingPlanTableItemService shoppingPlanTableItemService,
			HashMap<Integer, ShoppingPlanItemBean> map) {
		super(paramContext, emptyView);
		try {
			this.ctx = paramContext;
			mInflater = LayoutInflater.from(ctx);
			format = new SimpleDateFormat("yyyy-MM-dd");
			this.mButtonRowClickHandler = mButtonRowClickHandler;
			this.shoppingPlanTableItemService = shoppingPlanTableItemService;
			this.isManage = isManage;
			this.map = map;
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, BuyGoodsContentAdapter.class.getName());
		}
	}

	/**
	 * Receives checkbox changes; the first argument is the item id read from the checkbox tag, not
	 * a list position.
	 */
	public interface ButtonRowClickHandler {
		public void onInfoAreaClick(int index, boolean isChecked);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shoppingplan_list_item,
						null);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.txtCount = (TextView) convertView
						.findViewById(R.id.item_count);
				holder.txtButton = (TextView) convertView
						.findViewById(R.id.buy_or);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShoppingPlanItemBean shoppingPlanItemBean = (ShoppingPlanItemBean) getItem(position);
			// The row view carries the item id so a caller can recover the item from a clicked
			// view.
			convertView.setId(shoppingPlanItemBean.getId());
			map.put(shoppingPlanItemBean.getId(), shoppingPlanItemBean);
			holder.txtName.setText(shoppingPlanItemBean.getName());
			holder.txtCount.setText(shoppingPlanItemBean.getSize() + "件");
			// A hasbought of 0 means not yet bought; any other value shows the bought label with
			// the button made non-clickable.
			if (shoppingPlanItemBean.getHasbought() == 0) {
				holder.txtButton.setText("未购买");
				// The id travels on the tag because one shared click listener serves every row.
				holder.txtButton.setTag(shoppingPlanItemBean.getId());
				holder.txtButton.setOnClickListener(buyButonClick);
				holder.txtButton.setBackgroundResource(R.drawable.buy);
			} else {
				holder.txtButton.setBackgroundResource(R.drawable.not_buy);
				holder.txtButton.setText("已购买");
				holder.txtButton.setClickable(false);
			}
			if (!isManage) {
				holder.txtButton.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.txtButton.setVisibility(View.GONE);
				// Detaching the listener first stops setChecked on a recycled row from firing
				// chexBoxListener and reporting a change the user never made.
				holder.checkBox.setOnCheckedChangeListener(null);
				holder.checkBox.setTag(shoppingPlanItemBean.getId());
				holder.checkBox.setChecked(checkedIds.contains(shoppingPlanItemBean.getId()));
				holder.checkBox.setOnCheckedChangeListener(chexBoxListener);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsContentAdapter.class.getName());
		}
		return convertView;
	}

	@Override
	public void setGroup(List<ShoppingPlanItemBean> Datas) {
		try {
			// Each item is appended and its id mapped to index i; a repeated id keeps the last
			// index.
			for (int i = 0; i < Datas.size(); i++) {
				DataList.add(Datas.get(i));
				ShoppingPlanItemBean u = DataList.get(i);
				index_ID.put(u.getId(), i);
			}
			// The base class then reads this same DataList, so getCount and getItem see the
			// appended items.
			super.setGroup(DataList);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsContentAdapter.class.getName());
		}
	}

	@Override
	public void notifyChanged() {
		try {
			// Recomputes every id's index from the current order before the base refresh, so
			// lookups follow items that moved.
			for (int i = 0; i < DataList.size(); i++) {
				ShoppingPlanItemBean u = DataList.get(i);
				index_ID.put(u.getId(), i);
			}
			super.notifyChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsContentAdapter.class.getName());
		}
	}

	public ShoppingPlanItemBean getItemById(Integer key) {
		// An id absent from index_ID gives null, and unboxing it throws NullPointerException;
		// getIndexId behaves the same.
		return DataList.get(index_ID.get(key));
	}

	public int getIndexId(Integer key) {
		return index_ID.get(key);
	}

	public final class ViewHolder {
		private TextView txtName;
		private TextView txtCount;
		private TextView txtButton;
		private CheckBox checkBox;
	}

	private View.OnClickListener buyButonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int id = Integer.parseInt(v.getTag().toString());

				// changeBuyStatus returns an affected-row count; the activity adds its footer only
				// when exactly one row changed.
				int rows = shoppingPlanTableItemService.changeBuyStatus(id);
				if (rows == 1) {
					ctx.addFooterView();
				}
				// The button is disabled whatever the count, so a second tap cannot resend the
				// update for this row.
				v.setClickable(false);
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex,
						BuyGoodsContentAdapter.class.getName());
			}
		}
	};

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
				// The handler runs after checkedIds is updated, so both agree when it is called.
				mButtonRowClickHandler.onInfoAreaClick(id, isChecked);
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex,
						BuyGoodsContentAdapter.class.getName());
			}
		}
	};

}
