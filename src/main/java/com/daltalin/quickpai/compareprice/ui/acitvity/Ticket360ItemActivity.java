/*
 * Shows the scanned items of one ticket in a list, with a footer showing the running total, and
 * lets the user add, edit, delete and share items. onCreate creates the adapter and table
 * services, then the views and quick-action menu, then loads the rows for the category id from the
 * intent. Tapping the add icon starts the scanner with request code 99, and a returned code opens
 * the add dialog, whose callBack_add stores the new row. Adding and deleting write the item table
 * and adjust the parent ticket's size. Adding, editing and deleting all update the adapter and
 * recompute the total.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.quickpai.business.adapter.Ticket360ItemAdapter;
import com.daltalin.quickpai.business.common.AddDialog2;
import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.quickaction.ActionItem;
import com.daltalin.quickpai.business.quickaction.EditQuickAction;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.compareprice.classinterface.DialogCallBack;
import com.daltalin.quickpai.compareprice.classinterface.QuickActionCallBack;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.databasehelper.Ticket360ItemTableService;
import com.daltalin.quickpai.compareprice.databasehelper.Ticket360TableService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360Bean;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360ItemBean;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class Ticket360ItemActivity extends Activity implements OnClickListener,
		QuickActionCallBack, DialogCallBack {
	ImageView backbtn, scanbtn;
	ListView TicketItemList;
	Ticket360ItemAdapter ticket360itemadapter;
	Ticket360ItemTableService service;
	Ticket360TableService ticket_service;
	ProductTableService product_service;
	/**
	 * Same object as this, set in onCreate before initVars, which hands it to the adapter and the
	 * table services.
	 */
	Ticket360ItemActivity instance;
	/**
	 * Ticket id. It starts as the intent's categoryid extra and is replaced by the pid extra of
	 * each scan result (0 if absent). It is sent to the scanner and used as the tid of added
	 * items.
	 */
	private int pid;
	/** 快捷方式按钮 */
	public EditQuickAction editQuickAction;
	private AddDialog2 adddialog;
	// 返回按钮（主页面）
	private OnClickListener backListener = new OnClickListener() {
		public void onClick(View v) {
			Ticket360ItemActivity.this.finish();
		}
	};
	/**
	 * Barcode from the latest scan result, kept until callBack_add builds the item from it.
	 */
	private String willAddTicketCode;
	TextView tv;
	/**
	 * Sum of price times count over the adapter rows, recomputed after every add, edit and delete.
	 */
	private double totalprice;
	/**
	 * Footer view holding tv. It is inflated in initControls and attached to the list in initData.
	 */
	View v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initData needs the adapter and service from initVars and the footer
		// views from initControls. An exception at any step is logged, leaving the screen partly
		// set up.
		try {
			setContentView(R.layout.ticket360item);
			instance = this;
			initVars();
			initControls();
			initData();
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex,
					Ticket360ItemActivity.class.getName());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 99 is the request code used when the scanner is started in onClick.
		if (requestCode == 99 && data != null) {
			try {
				String code = data.getStringExtra("code");
				pid = data.getIntExtra("pid", 0);
				if (code != null) {
					willAddTicketCode = code;
					adddialog.setDialogTitle("条码:" + code);
					adddialog.setDialogCount("1");
					adddialog.setDialogPrice("");
					adddialog.show();
					// Called after show, once the dialog's views are displayed.
					adddialog.setDialogPriceFource();
				}
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex,
						Ticket360ItemActivity.class.getName());
			}
		}
	}

	private String getTotalPrice(double price) {
		try {
			// With the default half-even rounding, 3.456 gives "3.46", 12.5 gives "12.50" and 0.5
			// gives ".50", since the integer digit is optional.
			DecimalFormat df = new DecimalFormat("#.00");
			return df.format(price);
		} catch (Exception e) {

			ExceptionUtils
					.printErrorLog(e, Ticket360ItemActivity.class.getName());
		}
		// Reached only when formatting threw, so the total text then shows no number.
		return "";
	}

	private void initData() {
		try {
			// Missing extra gives 0, which is then passed to the item query.
			pid = getIntent().getIntExtra("categoryid", 0);
			List<BaseBean> list = service.queryAllItemByCategoryID(pid);
			ticket360itemadapter.insert(list);
			totalprice = getTotalPrice();
			tv.setText("共计:" + getTotalPrice(totalprice) + "元");
			// The footer is added before setAdapter, as ListView requires on older platform
			// levels.
			TicketItemList.addFooterView(v);
			TicketItemList.setAdapter(ticket360itemadapter);
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, Ticket360ItemActivity.class.getName());
		}

	}

	private double getTotalPrice() {
		double totalprice = 0;
		try {
			// Example: rows (2.5 × 2) and (1.0 × 3) give 5.0 + 3.0 = 8.0, shown as "8.00".
			for (int i = 0; i < ticket360itemadapter.getDataList().size(); i++) {
				Ticket360ItemBean tmp = (Ticket360ItemBean) ticket360itemadapter
						.getDataListItem(i);
				double singleprice = tmp.getPrice() * tmp.getCount();
				totalprice += singleprice;
			}
			return totalprice;
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, Ticket360ItemActivity.class.getName());
		}
		// On an exception mid-loop, the partial sum of the rows already read is returned.
		return totalprice;
	}

	private void initControls() {
		try {
			backbtn = (ImageView) findViewById(R.id.key_back);
			backbtn.setOnClickListener(backListener);
			scanbtn = (ImageView) findViewById(R.id.key_add);
			scanbtn.setOnClickListener(this);
			TicketItemList = (ListView) findViewById(R.id.ticketlist);
			TicketItemList
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The footer sits at position size(), so a long press on it, or beyond
							// the data, opens no menu.
							if (position >= ticket360itemadapter.getDataList().size()) {
								return false;
							}
							int index = position;
							editQuickAction.show(view, index, "ssss");
							// Returning false leaves the long press unconsumed.
							return false;
						}
					});
			List<ActionItem> actionItems = new LinkedList<ActionItem>();
			Drawable driver;
			String title;
			// Edit
			driver = getResources().getDrawable(R.drawable.quickaction_edit);
			ActionItem editAction = new ActionItem(driver);
			title = "编辑";
			editAction.setActionTag("edit");
			editAction.setTitle(title);

			// Delete
			driver = getResources().getDrawable(R.drawable.quickaction_delete);
			ActionItem deleteAction = new ActionItem(driver);
			title = "删除";
			deleteAction.setActionTag("delete");
			deleteAction.setTitle(title);

			// Share
			driver = getResources().getDrawable(R.drawable.comment_share_img);
			ActionItem shareAction = new ActionItem(driver);
			title = "分享";
			shareAction.setActionTag("share");
			shareAction.setTitle(title);

			// add
			driver = getResources().getDrawable(R.drawable.add_plan_img);
			ActionItem addAction = new ActionItem(driver);
			title = "加入计划";
			addAction.setActionTag("add");
			addAction.setTitle(title);

			// Menu order is delete, share, edit, add, independent of creation order.
			// ActionClickListener matches the tags, not the positions.
			actionItems.add(deleteAction);
			actionItems.add(shareAction);
			actionItems.add(editAction);
			actionItems.add(addAction);
			editQuickAction = new EditQuickAction(this, this, actionItems);
			adddialog = new AddDialog2(this, this);
			v = View.inflate(this, R.layout.totalprice, null);
			tv = (TextView) v.findViewById(R.id.list_item_count);
		} catch (NotFoundException e) {
			ExceptionUtils
					.printErrorLog(e, Ticket360ItemActivity.class.getName());
		}

	}

	private void initVars() {
		try {
			ticket360itemadapter = new Ticket360ItemAdapter(instance);
			service = new Ticket360ItemTableService(instance);
			ticket_service = new Ticket360TableService(instance);
			product_service = new ProductTableService(instance);
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, Ticket360ItemActivity.class.getName());
		}

	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.key_add: {
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				intent.putExtra("categoryid", pid);
				intent.putExtra("type", "ticket360");
				// Started through instance so that onActivityResult receives code 99 with the
				// scanned code and pid.
				instance.startActivityForResult(intent, 99);
				break;
			}
			}
		} catch (Exception ex) {
			ExceptionUtils
					.printErrorLog(ex, Ticket360ItemActivity.class.getName());
		}

	}

	/**
	 * Runs a quick-action choice. id is used as the position of the row in the adapter's data
	 * list, and tag selects the branch.
	 */
	public void ActionClickListener(int id, String tag) {
		try {
			if (tag.equals("delete")) {
				final int itemid = id;
				// show() is called first, so the window exists before setContentView swaps in the
				// custom layout and its views are found.
				final AlertDialog alertDialog = new AlertDialog.Builder(instance)
						.show();// 创建对话框
				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow()
						.findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow()
						.findViewById(R.id.content_dialog);
				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow().findViewById(
						R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				txtTitle.setText(R.string.warm_tips);
				txtContent.setText("确定是否需要删除 ？");
				sureButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Ticket360ItemBean fib = (Ticket360ItemBean) ticket360itemadapter
								.getDataListItem(itemid);
						// The returned count of deleted rows decides whether the list and the
						// ticket size change.
						int r = service.deleteItemByID(fib.getId());
						if (r > 0) {
							Ticket360Bean fb = ticket_service.queryItemByID(fib
									.getTid());
							// Keeps the parent ticket's item count in step with its rows, one less
							// per deleted item.
							fb.setSize(fb.getSize() - 1);
							ticket_service.updateItem(fb);
							ticket360itemadapter
									.delete(ticket360itemadapter
											.getDataListItem(itemid));
							ticket360itemadapter.notifyDataSetChanged();
							totalprice = getTotalPrice();
							tv.setText("共计:" + getTotalPrice(totalprice) + "元");
						}
						// Dismissed whether or not the delete removed a row.
						alertDialog.dismiss();
					}
				});
			} else if (tag.equals("edit")) {
				final int itemid = id;
				// The same bean object is edited and written back, so the adapter row changes in
				// place.
				final Ticket360ItemBean fib = (Ticket360ItemBean) ticket360itemadapter
						.getDataListItem(itemid);
				final Ticket360ItemBean ticket360item = fib;
				Log.d("qq", "---------" + itemid);
				final AlertDialog alertDialog = new AlertDialog.Builder(instance)
						.create();
				alertDialog.setView(getLayoutInflater().inflate(
						R.layout.add_dialog2, null));
				alertDialog.show();// 创建对话框
				// ----初始化组件
				TextView icondes = (TextView) alertDialog.getWindow()
						.findViewById(R.id.code);
				final EditText count = (EditText) alertDialog.getWindow()
						.findViewById(R.id.count1);
				final EditText price = (EditText) alertDialog.getWindow()
						.findViewById(R.id.count2);
				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.ok);
				sureButton.setText("确定");
				Button cancel = (Button) alertDialog.getWindow().findViewById(
						R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				// 显示已存在的数据
				icondes.setText(ticket360item.getCode());
				// Count and price are turned into text by string concatenation, e.g. a price of
				// 2.0 shows as "2.0".
				count.setText(ticket360item.getCount() + "");
				price.setText(ticket360item.getPrice() + "");
				// 设置更新按钮
				sureButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A non-numeric count or price is rejected here; the dialog stays open and
						// nothing is saved.
						int newCount;
						double newPrice;
						try {
							newCount = Integer.parseInt(count.getText()
									.toString());
							newPrice = Double.parseDouble(price.getText()
									.toString());
						} catch (NumberFormatException e) {
							return;
						}
						fib.setCount(newCount);
						fib.setPrice(newPrice);
						// The database row is updated first, then the adapter entry at the same
						// position, then the total.
						service.updateItem(fib);
						ticket360itemadapter.update(fib, itemid);
						ticket360itemadapter.notifyDataSetChanged();
						totalprice = getTotalPrice();
						tv.setText("共计:" + getTotalPrice(totalprice) + "元");
						alertDialog.dismiss();

					}
				});
			} else if (tag.equals("share")) {
				final int itemid = id;
				Ticket360ItemBean dataListItem = (Ticket360ItemBean) ticket360itemadapter
						.getDataListItem(itemid);
				// The row position id is appended to the product Uri to look up a cached image.
				Uri uri = ContentUris.withAppendedId(Globals.PRODUCT_URI, id);
				Drawable proDrawable = ProductImageCache.getCachedImage(uri);
				String shareText = "我正在使用快拍购物，很不错的比价软件，你也试试吧，下载地址http://m.download.example/";
				Intent intent = new Intent(Intent.ACTION_SEND, Uri
						.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				// A null or non-bitmap drawable throws here. The error is logged and the share
				// goes out without a bitmap.
				try {
					intent.putExtra("bitmap",
							((BitmapDrawable) proDrawable).getBitmap());
				} catch (Exception e) {
					Log.i("xx", e.toString());
				}
				intent.setType("image/*");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				// The chooser is shown with no title.
				startActivity(Intent.createChooser(intent, null));
			} else if (tag.equals("add")) {
			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, Ticket360ItemActivity.class.getName());
		}
	}

	/**
	 * Called by the add dialog with count and price as strings. A parse failure does nothing and
	 * leaves the dialog open.
	 */
	public void callBack_add(Hashtable backdata) {
		try {
			String s_count = (String) backdata.get("count");
			String s_price = (String) backdata.get("price");
			int i_count = 0;
			double d_price = 0;
			boolean ifSuccess = true;
			try {
				i_count = Integer.parseInt(s_count);
				d_price = Double.parseDouble(s_price);
			} catch (Exception e) {
				ifSuccess = false;
			}
			if (ifSuccess) {
				Ticket360ItemBean tmp = new Ticket360ItemBean();
				Date d = new Date();
				// Creation time is the current time in milliseconds.
				tmp.setCreate_time(d.getTime());
				tmp.setCode(willAddTicketCode);
				tmp.setPrice(d_price);
				tmp.setCount(i_count);
				tmp.setName("已扫商品");
				tmp.setTid(pid);
				tmp.setIconid(R.drawable.product_small_pic);
				long l = service.insertItem(tmp);
				// insertItem returns -1 on failure. Only a successful insert sets the id and
				// increments the parent ticket's size.
				if (l != -1) {
					tmp.setId((int) l);
					Ticket360Bean tb = ticket_service.queryItemByID(tmp.getTid());
					tb.setSize(tb.getSize() + 1);
					ticket_service.updateItem(tb);
				}
				// The row is added to the list and the total even when the insert returned -1.
				ticket360itemadapter.insert(tmp);
				totalprice = getTotalPrice();
				// Unlike the other total updates, this text has no colon after "共计".
				tv.setText("共计" + getTotalPrice(totalprice) + "元");
				ticket360itemadapter.notifyDataSetChanged();
				adddialog.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, Ticket360ItemActivity.class.getName());
		}
	}

	public void callBack_edit(Hashtable backdata) {

	}

}
