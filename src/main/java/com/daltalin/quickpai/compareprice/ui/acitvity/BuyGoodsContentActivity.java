/*
 * Shows the items of one shopping plan, whose id arrives as the int extra INTENTBUYGOODS, with a
 * footer giving total, bought and unbought counts and a progress bar. setupView rebuilds a fresh
 * adapter from shoppingPlanTableItemService.query(id) each time the data or mode changes, and
 * addFooterView recomputes the counts; the menu actions, the delete and cancel buttons and the
 * back key call them after changing data. A manage mode, switched by isManage, gives the adapter a
 * row handler that records checked item ids in mapManage, and the delete button removes each id
 * marked true after confirmation. The map field is handed to every adapter and read by the
 * long-click listener to find the bean behind a row view.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.adapter.BuyGoodsContentAdapter;
import com.daltalin.quickpai.business.common.AddWishlistPlanItemDialog;
import com.daltalin.quickpai.business.common.UpdateAdapterContentObserver;
import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.quickaction.BuyGoodsQuickAction;
import com.daltalin.quickpai.business.quickaction.ListContentQuickAction;
import com.daltalin.quickpai.business.tasks.PostDeletePlanTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableItemService;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.ShoppingPlanItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 清单详细信息
 * 
 */
public class BuyGoodsContentActivity extends Activity {

	/** Menu Item */
	private final static int CLEAN = Menu.FIRST;

	/**
	 * Menu item id one above CLEAN; both ids are matched in onOptionsItemSelected.
	 */
	private final static int DELETE = Menu.FIRST + 1;

	private Uri listUri;

	/**
	 * Plan id read from the INTENTBUYGOODS extra, 0 when the extra is absent; used for every
	 * query, count, add dialog and the clean action.
	 */
	private int id;

	private ListView mListView;

	public BuyGoodsQuickAction bugGoodsQuickAction;

	public BuyGoodsContentAdapter mAdapter;

	public View localView1;

	public ProgressDialog dialog;

	private AddWishlistPlanItemDialog addwishlistPlanItemDialog;

	private ShoppingPlanTableItemService shoppingPlanTableItemService;

	private ListContentQuickAction mQuickAction;

	protected static final String INTENTBUYGOODS = "buyGoods";

	private UpdateAdapterContentObserver observer;

	private View view;

	private TextView allCountText, buyCountText, notBuyCountText, proText;

	private ProgressBar mProgressBar;

	private TextView mListName;

	private Button btnDelete, btnCancel;

	private RelativeLayout layoutBackNotice;

	/**
	 * Keyed by row view id; the same instance is passed to every adapter setupView creates, so its
	 * entries outlive each rebuild.
	 */
	public HashMap<Integer, ShoppingPlanItemBean> map = new HashMap<Integer, ShoppingPlanItemBean>();

	/**
	 * 选择删除的项
	 */
	protected HashMap<Integer, Boolean> mapManage = new HashMap<Integer, Boolean>();

	/**
	 * True while the checkbox deletion mode is shown; setupView reads it to choose the row handler
	 * and the notice layout.
	 */
	private boolean isManage = false;

	/** 添加 */
	private OnClickListener addNewClick = new OnClickListener() {
		public void onClick(View v) {
			// The dialog receives the plan id so the new item belongs to this plan.
			addwishlistPlanItemDialog.show(id);
		}
	};

	/** 点击事件 */
	private OnItemClickListener wishlistClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long rowId) {
			try {
				@SuppressWarnings("unused")
				Uri uri = ContentUris.withAppendedId(
						ShopSavvyUserProvider.LISTS_URI, rowId);
				// The extra carries the clicked row view's id, not rowId.
				int id = view.getId();
				Intent intent = new Intent(BuyGoodsContentActivity.this,
						BuyGoodsContentActivity.class);
				intent.putExtra(INTENTBUYGOODS, id);
				startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						BuyGoodsContentActivity.class.getName());
			}
		}
	};

	/** 长按事件 */
	private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View clickedView,
				int arg2, long id) {
			try {
				int itemViewId = clickedView.getId();
				// The row view id is the key into map; with no entry, getName throws, the
				// exception is logged and no quick action appears.
				ShoppingPlanItemBean shoppingPlanItemBean = map
						.get(itemViewId);
				bugGoodsQuickAction.show(clickedView, itemViewId,
						shoppingPlanItemBean.getName(),
						shoppingPlanItemBean.getSize());
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						BuyGoodsContentActivity.class.getName());
			}
			// Returning true marks the long press as consumed.
			return true;
		}
	};

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
			menu.add(0, CLEAN, 0, R.string.clean)
					.setIcon(R.drawable.share);
			menu.add(0, DELETE, 0, R.string.delete).setIcon(
					R.drawable.history);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					BuyGoodsContentActivity.class.getName());
		}

		return true;
	}

	/**
	 * 清单选项
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case CLEAN:
				new AlertDialog.Builder(BuyGoodsContentActivity.this)
						.setTitle(R.string.warm_tips)
						.setMessage("是否确定要删除")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Local rows for the plan are deleted first; the ids below
										// still come from the adapter's list, which holds the
										// earlier query result because setupView has not run yet.
										shoppingPlanTableItemService
												.deleteByPlanId(id);
										// 删除本清单下所有商品
										int size = mAdapter.getDataList().size();
										int[] ids = new int[size];
										for (int i = 0; i < size; i++) {
											ShoppingPlanItemBean temp = mAdapter
													.getDataList().get(i);
											ids[i] = temp.getId();
										}
										// The collected item ids go to the task together with the
										// constant 2.
										PostDeletePlanTask postPlanTask = new PostDeletePlanTask(
												BuyGoodsContentActivity.this,
												2);
										postPlanTask.execute(ids);
										// setupView re-queries the now-emptied plan before
										// addFooterView recounts, so the footer logic sees 0 and
										// hides the list.
										setupView();
										addFooterView();
										dialog.cancel();
									}
								}).show();
				break;
			case DELETE:
				// Selections from an earlier manage session are dropped before the mode is entered
				// again.
				mapManage.clear();
				isManage = true;
				setupView();
				break;

			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					BuyGoodsContentActivity.class.getName());
		}

		// Both cases fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_content_tab);
		try {
			mListView = (ListView) findViewById(R.id.wishlist_list);
			mListName = (TextView) findViewById(R.id.list_name);
			layoutBackNotice = (RelativeLayout) findViewById(R.id.back_notice_layout);
			btnDelete = (Button) findViewById(R.id.delete);
			btnCancel = (Button) findViewById(R.id.cancel);
			btnDelete.setOnClickListener(btnDeleteOnClikListener);
			btnCancel.setOnClickListener(btnCancelListener);
			View addView = findViewById(R.id.add_to_list);
			ImageView imgKeyBack = (ImageView) findViewById(R.id.key_back);
			imgKeyBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A synthetic down/up Back pair goes through onKeyDown, so in manage mode the
					// image leaves that mode instead of closing the screen.
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			});
			addView.setOnClickListener(addNewClick);
			Intent intent = getIntent();
			id = intent.getIntExtra(INTENTBUYGOODS, 0);
			ShoppingPlanTableService shoppingPlanTableService = new ShoppingPlanTableService(
					this);
			String listName = shoppingPlanTableService.queryItemNameById(id);
			mListName.setText(listName);
			shoppingPlanTableItemService = new ShoppingPlanTableItemService(
					this);
			addwishlistPlanItemDialog = new AddWishlistPlanItemDialog(this,
					shoppingPlanTableItemService);
			bugGoodsQuickAction = new BuyGoodsQuickAction(this,
					shoppingPlanTableItemService, addwishlistPlanItemDialog);
			localView1 = findViewById(R.id.no_list_content);
			localView1.setVisibility(View.GONE);
			// The footer is inflated once and reused; addFooterView attaches or detaches this same
			// view.
			view = LayoutInflater.from(this)
					.inflate(R.layout.add_footer_row, null);
			allCountText = (TextView) view.findViewById(R.id.all_count);
			buyCountText = (TextView) view.findViewById(R.id.buy_count);
			notBuyCountText = (TextView) view.findViewById(R.id.not_buy_count);
			mProgressBar = (ProgressBar) view
					.findViewById(R.id.progressBarHorizontal);
			proText = (TextView) view.findViewById(R.id.progress_text);
			// 统计信息
			// 查询出当前列表的itemCount
			int allCount = shoppingPlanTableItemService.getCount(id);
			// With an empty plan the footer is attached here; addFooterView then finds a count of
			// 0, hides the list and detaches it again.
			if (allCount < 1)
				mListView.addFooterView(view);
			// addFooterView runs before setupView so the footer is attached before the first
			// setAdapter call, which older ListView versions require.
			addFooterView();
			setupView();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					BuyGoodsContentActivity.class.getName());
		}
	}

	/**
	 * 更新几页显示情况
	 */
	private void setupView() {
		try {

			// In manage mode the adapter gets mButtonRowClickHandler so checkbox changes reach
			// mapManage; otherwise it gets null.
			if (isManage) {
				layoutBackNotice.setVisibility(View.VISIBLE);
				mAdapter = new BuyGoodsContentAdapter(this, localView1,
						mButtonRowClickHandler, isManage,
						shoppingPlanTableItemService, map);
			} else {
				layoutBackNotice.setVisibility(View.GONE);
				mAdapter = new BuyGoodsContentAdapter(this, localView1,
						null, isManage,
						shoppingPlanTableItemService, map);
			}
			shoppingPlanTableItemService.bind(mAdapter);
			// The adapter's data is loaded fresh from the service for this plan on every rebuild.
			mAdapter.setGroup(shoppingPlanTableItemService.query(id));
			// An empty query result reveals the no_list_content placeholder.
			if (mAdapter.getDataList().size() < 1) {
				localView1.setVisibility(View.VISIBLE);

			}
			mListView.setAdapter(mAdapter);
			mListView.setOnItemLongClickListener(itemLongClickListener);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					BuyGoodsContentActivity.class.getName());
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back in manage mode only leaves that mode and rebuilds the list; returning true
				// keeps the activity open. Outside manage mode the default handling runs.
				if (isManage) {
					isManage = false;
					setupView();
					return true;
				}
				break;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					BuyGoodsContentActivity.class.getName());
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 统计信息
	 */
	public void addFooterView() {
		// 查询出当前列表的itemCount
		int allCount = shoppingPlanTableItemService.getCount(id);
		// 查询出当前列表的已经buy的志向购行数
		int buyCount = shoppingPlanTableItemService.getBuyGoodsCount(id);
		try {
			allCountText.setText(new StringBuilder(String.valueOf(allCount))
					.toString());
			buyCountText.setText(new StringBuilder(String.valueOf(buyCount))
					.toString());
			notBuyCountText.setText(new StringBuilder(String.valueOf(allCount
					- buyCount)).toString());
			// The zero check guards the percentage division. Example: 7 items with 3 bought gives
			// 300 / 7 = 42 in integer math, so "42%", 4 unbought, progress 3 of max 7.
			if (allCount != 0) {
				mListView.setVisibility(View.VISIBLE);
				proText.setText(new StringBuilder(String
						.valueOf(buyCount * 100 / allCount)).append("%")
						.toString());
				mProgressBar.setMax(allCount);
				mProgressBar.setProgress(buyCount);
				// Removing before adding keeps repeated calls from attaching the footer twice.
				mListView.removeFooterView(view);
				mListView.addFooterView(view);
			} else {
				// Failures while hiding the empty list are logged here without reaching the outer
				// handler.
				try {
					mListView.setVisibility(View.GONE);
					mListView.removeFooterView(view);
				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e,
							BuyGoodsContentActivity.class.getName());
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					BuyGoodsContentActivity.class.getName());
		}
	}

	/**
	 * Leaves manage mode without deleting; the entries in mapManage stay until the DELETE menu
	 * clears them.
	 */
	private OnClickListener btnCancelListener = new OnClickListener() {
		public void onClick(View v) {
			try {
				if (isManage) {
					isManage = false;
					setupView();
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						BuyGoodsContentActivity.class.getName());
			}
		}
	};

	private OnClickListener btnDeleteOnClikListener = new OnClickListener() {
		// Reused across clicks and cleared at the start of each one; it only decides whether
		// anything is selected.
		List<Integer> listId = new ArrayList<Integer>();

		AlertDialog alertDialog;

		public void onClick(View v) {
			try {
				listId.clear();
				// 前台回显的checkbox
				Iterator iter = mapManage.keySet().iterator();
				while (iter.hasNext()) {
					Integer key = (Integer) iter.next();
					Boolean val = mapManage.get(key);
					// Only keys mapped to true count; unchecked rows stay in the map with false.
					if (val) {
						listId.add(key);
					}
				}
				// With nothing checked, a toast asks for a selection and no dialog opens.
				if (listId.size() < 1) {
					Toast.makeText(BuyGoodsContentActivity.this, "未有选中的删除项,请选择",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is shown first, then its window content is replaced with
				// common_alert_dialog, whose views are looked up from that window.
				alertDialog = new AlertDialog.Builder(
						BuyGoodsContentActivity.this).show();
				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow()
						.findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow()
						.findViewById(R.id.content_dialog);
				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow()
						.findViewById(R.id.cancel);
				txtTitle.setText(R.string.warm_tips);
				txtContent.setText("确定是否需要删除 ？");
				sureButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Deletion walks mapManage again rather than listId, removing each key
						// still marked true.
						Iterator iter = mapManage.keySet().iterator();
						while (iter.hasNext()) {
							Integer key = (Integer) iter.next();
							Boolean val = mapManage.get(key);
							if (val) {
								shoppingPlanTableItemService.deleteById(key); // 删除
							}
						}
						mapManage.clear();
						// setupView rebuilds from the database before addFooterView recounts, so
						// both reflect the deletions.
						setupView();
						alertDialog.dismiss();
						addFooterView(); // 重构footerview
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						BuyGoodsContentActivity.class.getName());
			}
		}
	};
	/**
	 * Records the checked state of an item in manage mode.
	 */
	private BuyGoodsContentAdapter.ButtonRowClickHandler mButtonRowClickHandler = new BuyGoodsContentAdapter.ButtonRowClickHandler() {
		// Called by the manage-mode adapter with an item's bean id and checkbox state; a later
		// call for the same id overwrites the earlier one.
		public void onInfoAreaClick(int beanId, boolean ck) {
			try {
				mapManage.put(beanId, ck);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,
						BuyGoodsContentActivity.class.getName());
			}
		}
	};

}
