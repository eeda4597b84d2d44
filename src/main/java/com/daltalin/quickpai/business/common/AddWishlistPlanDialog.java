/*
 * Shows a dialog for adding a shopping plan or editing an existing one, with a name field and a
 * spinner of eight icons. show() puts it in add mode and show(id, name) puts it in edit mode. The
 * ischange flag they set decides in onClick whether the ShoppingPlanBean is inserted or updated
 * through ShoppingPlanTableService. The spinner listener keeps iconId in step with the chosen row,
 * and onClick writes that iconId into the bean. After an update, or an insert that returns a
 * positive value, the bean goes to a PostPlanTask, and the dialog then hides the keyboard and
 * closes.
 */
package com.daltalin.quickpai.business.common;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltalin.quickpai.business.tasks.PostPlanTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.BuyGoodsActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class AddWishlistPlanDialog extends Dialog implements View.OnClickListener {
	private EditText wishlistName;
	static final int WRAP_CONETNT = ViewGroup.LayoutParams.WRAP_CONTENT;

	private Button okButton;
	private Button cancelButton;
	private TextView txtTitle;

	private BuyGoodsActivity context;
	/**
	 * True while editing: show(int, String) sets it, show() clears it, and onClick uses it both to
	 * choose update over insert and to decide whether to dismiss the activity's
	 * bugGoodsQuickAction.
	 */
	private boolean ischange = false;
	private int id;
	private String name;

	private PostPlanTask postPlanTask;

	private ShoppingPlanTableService shoppingPlanTableService;
	private ContentResolver resolver;

	/**
	 * Parallel to msgIds: spinner row i shows drawableIds[i] with the text msgIds[i], so both
	 * arrays must keep the length that RecentAdapter.getCount returns (8).
	 */
	int[] drawableIds = new int[] { R.drawable.shopping_bus_select, R.drawable.b1, R.drawable.b2,
			R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.exit };
	int[] msgIds = new int[] { R.string.menu_aboutlist, R.string.menu_carpet, R.string.menu_shoppinglist,
			R.string.menu_wupin, R.string.menu_reading, R.string.menu_select, R.string.menu_love,
			R.string.menu_exitlist };
	/**
	 * Holds a drawable resource id, not a spinner position, and this id is what gets stored as the
	 * plan's icon; it starts at the first row's drawable.
	 */
	int iconId = drawableIds[0];
	
	public AddWishlistPlanDialog(BuyGoodsActivity context,
			ShoppingPlanTableService shoppingPlanTableService) {
		super(context);
		try {
			
			this.shoppingPlanTableService = shoppingPlanTableService;
			this.context = context;
			setContentView(R.layout.add_wishlist_dialog);

			getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			wishlistName = (EditText) findViewById(R.id.add_wishlist_name);
			okButton = (Button) findViewById(R.id.ok);
			txtTitle = (TextView) findViewById(R.id.title);

			okButton.setOnClickListener(this);
			cancelButton = (Button) findViewById(R.id.cancel);
			cancelButton.setOnClickListener(this);

			Spinner s1 = (Spinner) findViewById(R.id.Spinner01);
			RecentAdapter adapter = new RecentAdapter();
			try {
				s1.setAdapter(adapter);
			} catch (Exception e) {
				System.out.println(e.toString());
			}

			// Maps the selected position back to its drawable id, e.g. position 2 gives
			// R.drawable.b2.
			s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long itemId) {
					iconId = drawableIds[position];
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistPlanDialog.class
					.getName());
		}	
	}

	@Override
	public void show() {
		try {
			
			// Resets the texts for add mode; iconId and the spinner selection are not reset, so
			// they keep whatever the previous use chose.
			ischange = false;
			String title = "增加购物计划项";
			okButton.setText("添加");
			txtTitle.setText(title);
			wishlistName.setText("");

			super.show();
			// Forces the keyboard open for the name field; onClick hides it again before
			// dismissing.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistPlanDialog.class
					.getName());
		}
	}

	public void show(int id, String name) {
		try {
			ischange = true;
			this.id = id;
			this.name = name;
			super.show();

			String title = "编辑购物计划项";
			okButton.setText("编辑");
			txtTitle.setText(title);
			wishlistName.setText(name);
			// The spinner shows the plan's own icon, so an unchanged icon is written back as it was.
			for (ShoppingPlanBean plan : shoppingPlanTableService.queryAllItem()) {
				// Only the plan with a matching id sets iconId; if none matches, iconId and the
				// spinner keep their previous values.
				if (plan.getId() == id) {
					iconId = plan.getIconid();
					for (int i = 0; i < drawableIds.length; i++) {
						// Selects the spinner row holding the stored icon; if the stored id is not
						// in drawableIds the selection stays as it was while iconId still takes
						// the stored value.
						if (drawableIds[i] == iconId) {
							((Spinner) findViewById(R.id.Spinner01)).setSelection(i);
						}
					}
				}
			}
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistPlanDialog.class
					.getName());
		}
	}

	@Override
	public void onClick(View view) {
		try {
			
			switch (view.getId()) {
			case R.id.ok:
				String name = wishlistName.getText().toString();
				// One timestamp serves as updatetime in edit mode or as createtime in add mode.
				long creatTime = System.currentTimeMillis();
				ShoppingPlanBean shoppingPlanBean = new ShoppingPlanBean();
				shoppingPlanBean.setName(name);
				// The user id is fixed at 1 for every plan saved here.
				shoppingPlanBean.setUid(1);
				shoppingPlanBean.setIconid(iconId);
				
				if (ischange) {
					shoppingPlanBean.setId(id);
					
					shoppingPlanBean.setUpdatetime(creatTime);
					// The update result is not checked, so the post task below runs whatever it
					// returns.
					shoppingPlanTableService.update(shoppingPlanBean);
					
					context.bugGoodsQuickAction.dismiss();
					
					postPlanTask = new PostPlanTask(context);
					postPlanTask.execute(shoppingPlanBean);
				} else {
					
					shoppingPlanBean.setCreatetime(creatTime);
					// Only a positive insert result hides localView2 and posts the plan; on zero
					// or less the dialog still clears and closes without posting.
					if (shoppingPlanTableService.insertItem(shoppingPlanBean) > 0) {
						context.localView2.setVisibility(View.GONE);
						
						postPlanTask = new PostPlanTask(context);
						postPlanTask.execute(shoppingPlanBean);
					}

				}
				
				wishlistName.setText("");
				InputMethodManager m = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// The name field's window token tells InputMethodManager whose keyboard to hide.
				IBinder b = wishlistName.getWindowToken();
				m.hideSoftInputFromWindow(b, 0);
				dismiss();
				
				if (!ischange) {
					dismiss();
				}
				break;
			case R.id.cancel:
				// In edit mode, cancelling also closes the activity's bugGoodsQuickAction, as
				// saving does.
				if (ischange) {
					context.bugGoodsQuickAction.dismiss();
				}
				dismiss();
				break;
			default:

				break;
			}
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistPlanDialog.class
					.getName());
		}
	}

	/**
	 * Feeds the spinner eight rows, each an icon from drawableIds beside a label from msgIds at
	 * the same position; getItem and getItemId return placeholders because the listener uses only
	 * the position.
	 */
	class RecentAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public int getCount() {
			return 8;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecentViewHolder holder;
			try {
				
				// Inflates a row only when the spinner has none to recycle; a recycled row carries
				// its RecentViewHolder in its tag, so the two child lookups run once per row.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.dialog_info, null);

					holder = new RecentViewHolder();

					holder.appIcon = (ImageView) convertView
							.findViewById(R.id.dialog_image);
					holder.appSize = (TextView) convertView
							.findViewById(R.id.dialog_text);

					convertView.setTag(holder);
				} else {

					holder = (RecentViewHolder) convertView.getTag();
				}

				holder.appIcon.setImageDrawable(context.getResources()
						.getDrawable(drawableIds[position]));
				String text = " " + context.getResources().getText(
								msgIds[position]);

				holder.appSize.setText(text);
				
			} catch (Exception e) {
				// An exception is logged and the row is returned as far as it was built, which may
				// be a null convertView if inflation failed.
				ExceptionUtils.printErrorLog(e, AddWishlistPlanDialog.class
						.getName());
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's icon and label views so that reused rows skip findViewById.
	 */
	private class RecentViewHolder {
		ImageView appIcon;
		TextView appSize;
	}
}
