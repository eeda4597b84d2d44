/*
 * Shows the saved tickets as a list read from Ticket360TableService and lets the user add, rename
 * and delete them. onCreate stores the activity in instance, builds the adapter and both table
 * services, wires the views and dialogs, then loads the rows. onResume clears and reloads the
 * adapter so it matches the table. Adding and editing go through AddDialog360, which reports back
 * through callBack_add and callBack_edit; a long press opens EditQuickAction, whose tags arrive in
 * ActionClickListener. Each change writes the table first and then mirrors it in the adapter;
 * tapping a row opens Ticket360ItemActivity with the ticket's id.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.quickpai.business.adapter.Ticket360Adapter;
import com.daltalin.quickpai.business.common.AddDialog360;
import com.daltalin.quickpai.business.quickaction.ActionItem;
import com.daltalin.quickpai.business.quickaction.EditQuickAction;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.classinterface.DialogCallBack;
import com.daltalin.quickpai.compareprice.classinterface.QuickActionCallBack;
import com.daltalin.quickpai.compareprice.databasehelper.Ticket360ItemTableService;
import com.daltalin.quickpai.compareprice.databasehelper.Ticket360TableService;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.Ticket360Bean;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/*
 * 小票亿页面 
 */
public class Ticket360 extends FullScreenActivity implements OnClickListener,
		DialogCallBack, QuickActionCallBack {

	ImageView backbtn;
	ImageView addbtn;
	ListView TicketList;
	public EditQuickAction editQuickAction;

	Ticket360Adapter ticket360adapter;
	/**
	 * Set to this in onCreate before initVars, which hands it to both table services; the
	 * listeners below also use it to reach the activity's fields.
	 */
	Ticket360 instance;
	Ticket360TableService service;
	/**
	 * Used only to remove a ticket's child items before the ticket row itself is deleted.
	 */
	Ticket360ItemTableService ticketitem_service;
	/**
	 * One dialog serves both adding and editing; ActionClickListener retitles it for editing, and
	 * its results come back through callBack_add or callBack_edit.
	 */
	private AddDialog360 adddialog;

	/**
	 * Bound to backbtn in initControls instead of the activity's own onClick.
	 */
	private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.ticket360);
			// Has to run before initVars, which passes instance to the table services; in the
			// other order they would be given null.
			this.instance = this;
			// initVars must come before initControls, because the list is bound to the adapter
			// that initVars creates.
			initVars();
			initControls();
			initData();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// initData already filled the adapter in onCreate and onResume follows it, so clearing
			// first keeps rows from being listed twice; on every return to the screen the list is
			// rebuilt from the table.
			this.ticket360adapter.CleanDataList();
			List<BaseBean> list = service.queryAllItem();
			ticket360adapter.insert(list);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}

	private void initData() {
		try {
			List<BaseBean> list = service.queryAllItem();
			ticket360adapter.insert(list);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}

	private void initControls() {
		try {
			this.backbtn = (ImageView) this.findViewById(R.id.key_back);
			this.backbtn.setOnClickListener(this.backListener);

			addbtn = (ImageView) this.findViewById(R.id.key_add);
			addbtn.setOnClickListener(this);

			TicketList = (ListView) this.findViewById(R.id.ticketlist);
			TicketList.setAdapter(this.ticket360adapter);
			TicketList
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							int index = position;
							String filename = "ssss";
							// The row position is passed to the quick action as its index,
							// together with a fixed string as the third argument.
							editQuickAction.show(view, index, filename);
							// Returning true consumes the long press, so the item click listener
							// does not also fire.
							return true;
						}
					});
			TicketList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressWarnings("unused")
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent i = new Intent(instance,
									Ticket360ItemActivity.class);
							// The ticket's database id, not its list position, is sent under
							// categoryid.
							i.putExtra("categoryid",
									((Ticket360Bean) ticket360adapter
											.getDataListItem(position)).getId());
							instance.startActivity(i);

						}

					});

			this.adddialog = new AddDialog360(this, this);
			this.adddialog.setDialogTitle("添加小票");
			this.adddialog.setIconDescription("更改小票图标");
			this.adddialog.setEditTextHind("请填写小票名字");

			// The tags set below are the exact strings ActionClickListener compares against.
			List<ActionItem> actionItems = new LinkedList<ActionItem>();
			Drawable dragDrawable = getResources().getDrawable(
					R.drawable.quickaction_delete);
			ActionItem dragAction = new ActionItem(dragDrawable);
			dragAction.setActionTag("delete");
			dragAction.setTitle("删除");

			Drawable renameDrawable = getResources().getDrawable(
					R.drawable.quickaction_edit);
			ActionItem RennameAction = new ActionItem(renameDrawable);
			RennameAction.setActionTag("edit");
			RennameAction.setTitle("编辑");

			actionItems.add(dragAction);
			actionItems.add(RennameAction);
			this.editQuickAction = new EditQuickAction(this, this, actionItems);

		} catch (Resources.NotFoundException e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}

	private void initVars() {
		try {
			ticket360adapter = new Ticket360Adapter(this);
			service = new Ticket360TableService(instance);
			ticketitem_service = new Ticket360ItemTableService(instance);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Dispatches on the clicked view's id; key_add shows the shared dialog in its add
			// form.
			switch (v.getId()) {
			case R.id.key_back:
				instance.finish();
				break;
			case R.id.key_add:
				adddialog.show();
				break;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}

	@Override
	public void callBack_add(Hashtable backdata) {
		try {
			String name = (String) backdata.get("name");
			Integer iconid = (Integer) backdata.get("iconid");

			Ticket360Bean tmp = new Ticket360Bean();
			Date d = new Date();
			tmp.setCreatetime(d.getTime());
			tmp.setUpdatetime(d.getTime());
			tmp.setSize(0);
			tmp.setName(name);
			tmp.setIconid(iconid);

			// insertItem returns the new row id, or -1 on failure; the id is copied, narrowed to
			// int, only on success, while the bean is added to the list either way.
			long l = this.service.insertItem(tmp);
			if (l != -1) {
				tmp.setId((int) l);
			}
			this.ticket360adapter.insert(tmp);
			this.ticket360adapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}

	@Override
	public void callBack_edit(Hashtable backdata) {
		try {
			String name = (String) backdata.get("name");
			Integer iconid = (Integer) backdata.get("iconid");
			Integer itemid = (Integer) backdata.get("itemid");

			// itemid is used as an adapter position, the same value ActionClickListener passes to
			// adddialog.show.
			Ticket360Bean tmp = (Ticket360Bean) this.ticket360adapter
					.getDataListItem(itemid);
			Date d = new Date();
			tmp.setUpdatetime(d.getTime());
			tmp.setName(name);
			tmp.setIconid(iconid);

			// The adapter's bean is already changed in place; the adapter update and refresh run
			// only when updateItem reports at least one changed row.
			int r = this.service.updateItem(tmp);
			if (r > 0) {
				this.ticket360adapter.update(tmp, itemid);
				this.ticket360adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}

	@Override
	public void ActionClickListener(int id, String tag) {
		try {
			// id is used as an adapter position in both branches.
			if (tag.equals("edit")) {
				Ticket360Bean fb = (Ticket360Bean) this.ticket360adapter
						.getDataListItem(id);
				this.adddialog.setDialogTitle("编辑小票");
				this.adddialog.show(id, fb.getName());
			} else if (tag.equals("delete")) {
				// Copied into a final local so the anonymous click listener below can capture it.
				final int itemid = id;
				// The custom layout is set after show() so it replaces the content the builder
				// installs when the dialog is created; the title, text and buttons are then looked
				// up in that window.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						this.instance).show();
				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow()
						.findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow()
						.findViewById(R.id.content_dialog);
				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow().findViewById(
						R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

				txtTitle.setText(R.string.warm_tips);
				txtContent.setText("确定是否需要删除 ？");
				sureButton.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// The bean is fetched again at click time; its child items are deleted
						// first, and the row leaves the list only when the ticket delete reports a
						// count above zero.
						Ticket360Bean fb = (Ticket360Bean) instance.ticket360adapter
								.getDataListItem(itemid);
						instance.ticketitem_service.deleteItemByTicketID(fb
								.getId());
						if (instance.service.deleteItemByID(fb.getId()) > 0) {
							instance.ticket360adapter.delete(instance.ticket360adapter.getDataListItem(itemid));
							instance.ticket360adapter.notifyDataSetChanged();
						}
						// Runs whether or not the delete succeeded.
						alertDialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, Ticket360.class.getName());
		}
	}
}
