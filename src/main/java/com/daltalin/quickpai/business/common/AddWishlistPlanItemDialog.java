/*
 * Shows a dialog for adding an item, with a name and a count, to a shopping plan, or for editing
 * an existing item. show(shoppingPlanId) enters add mode and remembers which plan the item belongs
 * to; show(id, name, size) enters edit mode. onClick reads both fields into a ShoppingPlanItemBean
 * and, depending on the ischange flag those calls set, updates or inserts it through
 * ShoppingPlanTableItemService, then closes.
 */
package com.daltalin.quickpai.business.common;

import android.app.Dialog;
import android.content.ContentResolver;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableItemService;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanItemBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.BuyGoodsContentActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class AddWishlistPlanItemDialog extends Dialog implements View.OnClickListener {
	private EditText planName;
	private EditText planCount;
	static final int WRAP_CONETNT = ViewGroup.LayoutParams.WRAP_CONTENT;
	private Button okButton;
	private Button cancelButton;
	private TextView txtTitle;
	
	private BuyGoodsContentActivity context;
	private boolean ischange = false;
	private int id;
	private String name;
	private int shoppingPlanId;
	
	private ShoppingPlanTableItemService shoppingPlanTableItemService;
	private ContentResolver resolver;

	public AddWishlistPlanItemDialog(BuyGoodsContentActivity context,
			ShoppingPlanTableItemService shoppingPlanTableItemService) {
		super(context);
		try {
			
			this.shoppingPlanTableItemService = shoppingPlanTableItemService;
			this.context = context;
			setContentView(R.layout.add_shoppingplanitem_dialog);

			getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			planName = (EditText) findViewById(R.id.add_plan_name);
			planCount = (EditText) findViewById(R.id.add_plan_count);
			okButton = (Button) findViewById(R.id.ok);
			txtTitle = (TextView) findViewById(R.id.title);
			
			okButton.setOnClickListener(this);
			cancelButton = (Button) findViewById(R.id.cancel);
			cancelButton.setOnClickListener(this);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistPlanItemDialog.class
					.getName());
		}
	}

	public void show(int shoppingPlanId) {
		try {
			
			ischange = false;
			this.shoppingPlanId = shoppingPlanId;
			String title = "增加计划";
			txtTitle.setText(title);
			planName.setText("");
			// Add mode starts with the name empty and the count at 1.
			planCount.setText("1");
			okButton.setText("添加");
			super.show();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistPlanItemDialog.class
					.getName());
		}
	}
	
	public void show(int id, String name, int size) {
		try {
			
			ischange = true;
			this.id = id;
			this.name = name;
			super.show();
			String title = "编辑计划项";
			txtTitle.setText(title);
			planName.setText(name);
			// The size is shown as plain text, e.g. 3 becomes "3", which onClick parses back.
			planCount.setText(size + "");
			okButton.setText("编辑");
			
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistPlanItemDialog.class
					.getName());
		}
	}

	@Override
	public void onClick(View view) {
		try {
			
			switch (view.getId()) {
			case R.id.ok:
				String strName = planName.getText().toString();
				String strCoutn = planCount.getText().toString();
				long creatTime = System.currentTimeMillis();

				ShoppingPlanItemBean shoppingPlanItemBean = new ShoppingPlanItemBean();
				shoppingPlanItemBean.setName(strName);
				// A count that is empty or not an integer throws NumberFormatException here; the
				// outer catch logs it and the dialog stays open with nothing saved.
				shoppingPlanItemBean.setSize(Integer.parseInt(strCoutn));

				if (ischange) {
					shoppingPlanItemBean.setId(id);

					shoppingPlanItemBean.setUpdatetime(creatTime);
					shoppingPlanTableItemService.update(shoppingPlanItemBean);

					context.bugGoodsQuickAction.dismiss();
				} else {

					// New items get hasbought 0 and the tid of the plan passed to show(int).
					shoppingPlanItemBean.setCreate_time(creatTime);
					shoppingPlanItemBean.setHasbought(0);
					shoppingPlanItemBean.setTid(shoppingPlanId);
					// Only a positive insert result hides localView1 and calls addFooterView on
					// the activity; otherwise the dialog still clears and closes.
					if (shoppingPlanTableItemService.insert(shoppingPlanItemBean) > 0) {
						context.localView1.setVisibility(View.GONE);
						context.addFooterView();
					}

				}

				// Only the name is cleared; the count field keeps its text until the next show
				// call sets it.
				planName.setText("");
				dismiss();

				if (ischange) {
					context.bugGoodsQuickAction.dismiss();
				}
				break;
			case R.id.cancel:
				// In edit mode, cancelling also closes the activity's bugGoodsQuickAction.
				dismiss();
				if (ischange) {
					context.bugGoodsQuickAction.dismiss();
				}
				break;
			default:

				break;
			}
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistPlanItemDialog.class
					.getName());
		}
	}
}
