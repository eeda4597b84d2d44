/*
 * Lists the user's shopping plans, with a normal mode and a manage mode for deleting several at
 * once. setupView rebuilds the adapter from the local plan table on each resume and each mode
 * switch, and clears the selection map mapManage; in manage mode rows report check changes into it
 * through mButtonRowClickHandler. When the table is empty, a task fetches plans and signals
 * getHandler, whose message 1 refreshes the adapter. The delete button gathers the checked ids,
 * asks for confirmation, deletes them from the table and hands them to a delete task. Back, the
 * key_back image and cancel each leave manage mode; back outside manage mode finishes the screen.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.adapter.BuyGoodsAdapter;
import com.daltalin.quickpai.business.common.AddWishlistPlanDialog;
import com.daltalin.quickpai.business.common.UpdateAdapterContentObserver;
import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.quickaction.BuyGoodsQuickAction;
import com.daltalin.quickpai.business.tasks.GetAllPlanTask;
import com.daltalin.quickpai.business.tasks.PostDeletePlanTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BuyGoodsActivity extends Activity {
	/**
	 * Id of the single options item; also passed to PostDeletePlanTask as its second argument.
	 */
	private static final int DELETE = Menu.FIRST;

	private ImageView imgAddList;

	private ListView mWishlistView;
	private RelativeLayout layoutBackNotice;
	private Button btnDelete;
	private Button btnCancel;
	private ShoppingPlanTableService shoppingPlanTableService;
	/**
	 * Plan names keyed by id; this class only reads it (long click) and passes it to each adapter
	 * it builds.
	 */
	public HashMap<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Chooses which adapter setupView builds: with the checkbox handler when true, without it when
	 * false.
	 */
	private boolean isManage = false;
	/**
	 * The "no lists" view: hidden in onCreate, shown by setupView when the table is empty, and
	 * also given to every adapter.
	 */
	public View localView2;
	private AddWishlistPlanDialog addwishlistPlanDialog;
	public BuyGoodsQuickAction bugGoodsQuickAction;
	private BuyGoodsAdapter buyGoodsAdapter;
	private UpdateAdapterContentObserver observer;
	private ImageView keyBack ;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
			menu.add(0, DELETE, 0, R.string.delete).setIcon(R.drawable.history);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {

			switch (item.getItemId()) {
			case DELETE:
				// Entering manage mode rebuilds the list with checkboxes; setupView clears any
				// earlier selection.
				isManage = true;
				setupView();
				break;
			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
		}

		// Returns the superclass result instead of true even when the item was handled.
		return super.onOptionsItemSelected(item);
	}

	private View.OnClickListener addNewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {

				// The dialog is built in onCreate; if setup failed before that, this call throws
				// and is only logged.
				addwishlistPlanDialog.show();
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it sits outside and ahead of the try
		// block.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.wishlist_tab);
			imgAddList = (ImageView) findViewById(R.id.add_to_list);
			imgAddList.setOnClickListener(addNewClick);
			mWishlistView = (ListView) findViewById(R.id.wishlist_list);
			layoutBackNotice = (RelativeLayout) findViewById(R.id.back_notice_layout);
			btnDelete = (Button) findViewById(R.id.delete);
			btnCancel = (Button) findViewById(R.id.cancel);
			btnDelete.setOnClickListener(btnDeleteOnClikListener);
			btnCancel.setOnClickListener(btnCancelListener);
			keyBack = (ImageView) findViewById(R.id.key_back);
			keyBack.setOnClickListener(keyBackListener);
			// Created first because the dialog and the quick action both receive it.
			shoppingPlanTableService = new ShoppingPlanTableService(this);
			addwishlistPlanDialog = new AddWishlistPlanDialog(this,
					shoppingPlanTableService);
			bugGoodsQuickAction = new BuyGoodsQuickAction(this,
					shoppingPlanTableService, addwishlistPlanDialog);
			localView2 = findViewById(R.id.no_lists);
			localView2.setVisibility(View.GONE);
			mWishlistView.setOnItemClickListener(wishlistClick);
			mWishlistView.setOnItemLongClickListener(localOnItemLongClickListener);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
		}
	}

	private AdapterView.OnItemClickListener wishlistClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				ContentUris.withAppendedId(
						ShopSavvyUserProvider.LISTS_URI, id);
				// The plan id is taken from the row view's id, not from the position or id
				// arguments, and sent as the int extra "buyGoods".
				int listID = view.getId();
				final Intent it = new Intent(BuyGoodsActivity.this,
						BuyGoodsContentActivity.class);
				it.putExtra("buyGoods", listID);
				startActivity(it);

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
			}
		}

	};


	/*
	 * Displays the menu to delete plans
	 */
	private AdapterView.OnItemLongClickListener localOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			try {
				// Same view-id lookup as a normal click; the name is null when map has no entry
				// for that id and is passed on as is.
				int listID = v.getId();
				String listName = map.get(listID);
				bugGoodsQuickAction.show(v, listID, listName);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
			}
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}
	};
	/**
	 * 返回手机keyBack键返回
	 */
	private View.OnClickListener keyBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// As the back key: in manage mode it leaves manage mode, otherwise it finishes.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
			}
		}
	};

	/**
	 * 取消删除
	 */
	private View.OnClickListener btnCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Does nothing outside manage mode.
				if (isManage) {
					isManage = false;
					setupView();
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
			}
		}
	};

	/**
	 * 删除想要行列表
	 */
	private View.OnClickListener btnDeleteOnClikListener = new View.OnClickListener() {
		// These fields are shared by this click and the confirm button's handler created inside
		// it, so the confirm step sees the ids and count gathered here.
		AlertDialog alertDialog;
		int size;
		List<Integer> listId = new ArrayList<Integer>();

		@Override
		public void onClick(View v) {
			try {
				// Cleared on each press so ids from an earlier press are not deleted again.
				listId.clear();
				Iterator<Integer> iter = mapManage.keySet().iterator();
				while (iter.hasNext()) {
					try {
						int key = iter.next();
						boolean val = mapManage.get(key);
						// Only rows currently checked count; unchecking stores false rather than
						// removing the key.
						if (val) {
							listId.add(key);
						}
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class
								.getName());
					}
				}
				size = listId.size();
				// With nothing checked a toast is shown and no dialog opens.
				if (size < 1) {
					Toast.makeText(BuyGoodsActivity.this, "未有选中的删除项,请选择", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// The dialog is shown first and its content replaced afterwards, so the custom
				// layout's views are looked up through the dialog window.
				alertDialog = new AlertDialog.Builder(BuyGoodsActivity.this)
						.show();
				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow()
						.findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow()
						.findViewById(R.id.content_dialog);

				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow().findViewById(
						R.id.cancel);
				txtTitle.setText(R.string.warm_tips);
				txtContent.setText("确定是否需要删除 ？");
				sureButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// Uses the count and ids from the outer click; e.g. rows 5 and 9
							// checked gives size 2, each is deleted from the table and ids {5, 9}
							// go to one task, in HashMap key order.
							int[] ids = new int[size];
							for (int i = 0; i < size; i++) {
								shoppingPlanTableService.deleteById(listId
										.get(i));
								ids[i] = listId.get(i);
							}
							// Always true here, since the outer click returns early when size is
							// below 1.
							if (size > 0) {
								PostDeletePlanTask deletePlanTask = new PostDeletePlanTask(
										BuyGoodsActivity.this, DELETE);
								deletePlanTask.execute(ids);
							}
							// Rebuilds the list while still in manage mode; setupView clears
							// mapManage, so deleted ids do not stay in it as keys.
							setupView();
							alertDialog.dismiss();
						} catch (Exception e) {
							ExceptionUtils.printErrorLog(e,
									BuyGoodsActivity.class.getName());
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
			}
		}
	};

	/**
	 * 想要行列表绑定事件
	 */
	private BuyGoodsAdapter.ButtonRowClickHandler mButtonRowClickHandler = new BuyGoodsAdapter.ButtonRowClickHandler() {

		@Override
		public void onInfoAreaClick(int beanId, boolean checked) {
			try {
				// Every toggle is recorded, so a row checked then unchecked stays as a false entry
				// until setupView clears the map.
				mapManage.put(beanId, checked);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
			}
		}
	};

	/**
	 * 选中项
	 */
	protected HashMap<Integer, Boolean> mapManage = new HashMap<Integer, Boolean>();

	/**
	 * Rebuilds the list from scratch: clears selections, makes a new adapter for the current mode,
	 * binds it to the table service, fills it from the table and attaches it to the list view.
	 */
	private void setupView() {
		try {
			List<ShoppingPlanBean> shoppingPlanBeans;
			// Cleared before the new adapter exists, so selections from the old rows cannot be
			// deleted after a rebuild.
			mapManage.clear();
			if (isManage) {
				layoutBackNotice.setVisibility(View.VISIBLE);

				buyGoodsAdapter = new BuyGoodsAdapter(this, localView2, map,
						mButtonRowClickHandler, isManage);
			} else {
				layoutBackNotice.setVisibility(View.GONE);
				buyGoodsAdapter = new BuyGoodsAdapter(this, localView2, map,
						null, isManage);
			}
			// The service gets the new adapter before the query below.
			shoppingPlanTableService.BindAdapter(buyGoodsAdapter);
			shoppingPlanBeans = shoppingPlanTableService.queryAllItem();
			// An empty table starts a fetch of all plans; the empty list is still set on the
			// adapter now, and the task's later message 1 to getHandler refreshes it.
			if (shoppingPlanBeans.size() < 1) {
				GetAllPlanTask getAllPlanTask = new GetAllPlanTask(this,
						buyGoodsAdapter, shoppingPlanTableService, getHandler);
				getAllPlanTask.execute(1);
			}
			if (shoppingPlanBeans.size() < 1) {
				localView2.setVisibility(View.VISIBLE);
			}

			buyGoodsAdapter.setGroup(shoppingPlanBeans);
			mWishlistView.setAdapter(buyGoodsAdapter);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from a plan's content screen reloads from the table
		// and keeps the current mode.
		setupView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Created with no looper argument, so it handles messages on the thread that built the
	 * activity; only what == 1 does anything, anything else is ignored.
	 */
	public Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					buyGoodsAdapter.notifyChanged();
					break;
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * Overrides the default action of the back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		try {
			// In manage mode back only leaves manage mode and consumes the key; otherwise the
			// default handling finishes the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (isManage) {
					isManage = false;
					setupView();
					return true;
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, BuyGoodsActivity.class.getName());
		}
		return super.onKeyDown(keyCode, event);
	}
}
