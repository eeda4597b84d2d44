/*
 * Screen listing the user's favorite folders, which are FavouriteBean rows from a local table,
 * with add, rename, delete and share actions. onCreate runs initVars, then initControls, then
 * initData, and this order is required: the controls bind the adapter and services that initVars
 * creates. The add button and the edit action open AddDialog, which reports back through
 * callBack_add or callBack_edit. A long press opens EditQuickAction, whose item tags route to
 * ActionClickListener. Each change writes the local table, starts a task with execute, and updates
 * the adapter.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltalin.quickpai.business.adapter.FavouriteAdapter;
import com.daltalin.quickpai.business.common.AddDialog;
import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.quickaction.ActionItem;
import com.daltalin.quickpai.business.quickaction.EditQuickAction;
import com.daltalin.quickpai.business.tasks.CreateFavouriteTask;
import com.daltalin.quickpai.business.tasks.DeleteFavouriteTask;
import com.daltalin.quickpai.business.tasks.UpgradeFavouriteTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.FavoriteUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.classinterface.DialogCallBack;
import com.daltalin.quickpai.compareprice.classinterface.QuickActionCallBack;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteItemTableService;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class favoriteActivity extends FullScreenActivity implements
		View.OnClickListener, DialogCallBack, QuickActionCallBack {
	/**
	 * Positions in this adapter are the ids passed between the list listeners, the quick action
	 * and the dialog callbacks.
	 */
	FavouriteAdapter favouriteadapter;

	FavoriteTableService service;

	FavoriteItemTableService favitem_service;

	private AddDialog adddialog;

	ImageView addbtn;
	ImageView backbtn;

	ListView TicketList;
	public EditQuickAction editQuickAction;
	/**
	 * Set in onCreate before initVars, because initVars passes it to the adapter and service
	 * constructors.
	 */
	favoriteActivity instance;
	private ProductBean productBean =new ProductBean();
	
	public HashMap<Integer, String> map = new HashMap<Integer, String>();

	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v)

		{
			favoriteActivity.this.finish();
		}

	};

	/**
	 * Any exception during setup is logged, and the activity stays up with whatever was built
	 * before the failure.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.setContentView(R.layout.favorite);

			instance = this;

			this.initVars();
			this.initControls();
			this.initData();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					favoriteActivity.class.getName());
		}

	}

	/**
	 * Reloads from the table on each resume, e.g. after returning from FavouriteItemActivity.
	 * Clearing first keeps the list from doubling up, including right after onCreate, whose
	 * initData has already inserted the same rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		List<BaseBean> list = service.queryAllItem();
		favouriteadapter.CleanDataList();
		favouriteadapter.insert(list);
		favouriteadapter.notifyDataSetChanged();
	}
	
	private void initData() {
		try {
			List<BaseBean> list = service.queryAllItem();
			favouriteadapter.insert(list);

			FavoriteUtils.addDefaultDirectory(this,list,
					favouriteadapter, service);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					favoriteActivity.class.getName());
		}
	}

	/**
	 * Only Resources.NotFoundException is caught here; other exceptions reach the catch in
	 * onCreate.
	 */
	private void initControls() {

		try {

			backbtn = (ImageView) findViewById(R.id.key_back);

			backbtn.setOnClickListener(this.backListener);

			addbtn = (ImageView) findViewById(R.id.key_add);
			addbtn.setOnClickListener(this);

			TicketList = (ListView) findViewById(R.id.ticketlist);
			TicketList.setAdapter(favouriteadapter);

			TicketList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				// The position is handed to the quick action and comes back as the id argument of
				// ActionClickListener.
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {

					final int i = position;

					// Returning true below consumes the long-press, so no click is delivered
					// afterwards.
					editQuickAction.show(view, i, "ssss");

					return true;
				}
			});

			TicketList.setOnItemClickListener(new ListView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)

				{
					Intent i = new Intent(instance,
							FavouriteItemActivity.class);
					// The extra carries the folder's table id, not its list position.
					i.putExtra("categoryid",((FavouriteBean) favouriteadapter.getDataListItem(position)).getId());
					instance.startActivity(i);
				}

			});

			// The activity serves as both the context and the DialogCallBack that receives the add
			// and edit results.
			adddialog = new AddDialog(this, this);
			adddialog.setDialogTitle("添加收藏夹");
			adddialog.setIconDescription("更改收藏图标");
			adddialog.setEditTextHind("请填写收藏夹名字");

			List<ActionItem> ActionItems = new LinkedList<ActionItem>();

			ActionItem deleteAction = null;
			Drawable deleteDrawable = this.getResources().getDrawable(
					R.drawable.quickaction_delete);
			deleteAction = new ActionItem(deleteDrawable);
			String deleteTitle = "删除";
			// ActionClickListener matches on these tag strings, not on the titles.
			deleteAction.setActionTag("delete");
			deleteAction.setTitle(deleteTitle);

			ActionItem renameAction = null;
			Drawable editDrawable = this.getResources().getDrawable(
					R.drawable.quickaction_edit);
			renameAction = new ActionItem(editDrawable);
			String editTitle = "编辑";
			renameAction.setActionTag("edit");
			renameAction.setTitle(editTitle);

			ActionItem shareAction = null;
			Drawable shareDrawable = this.getResources().getDrawable(
					R.drawable.share_unselect);
			shareAction = new ActionItem(shareDrawable);
			String shareTitle = "分享";
			shareAction.setActionTag("share");
			shareAction.setTitle(shareTitle);

			ActionItems.add(deleteAction);
			ActionItems.add(renameAction);
			ActionItems.add(shareAction);
			editQuickAction = new EditQuickAction(favoriteActivity.this,
					this, ActionItems);

		} catch (Resources.NotFoundException e) {
			ExceptionUtils.printErrorLog(e,
					favoriteActivity.class.getName());
		}

	}

	private void initVars() {
		try {
			favouriteadapter = new FavouriteAdapter(instance);
			service = new FavoriteTableService(instance);
			favitem_service = new FavoriteItemTableService(instance);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					favoriteActivity.class.getName());
		}

	}

	/**
	 * In the wiring shown, only the add button uses this listener; the back button has
	 * backListener.
	 */
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.key_back:
				instance.finish();
				break;
			case R.id.key_add:
				// The title is reset because the edit action changes it to the edit title.
				adddialog.setDialogTitle("添加收藏夹");
				adddialog.show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					favoriteActivity.class.getName());
		}
	}

	/**
	 * Reads the keys "name" and "iconid" from the dialog result; both timestamps come from the
	 * same instant.
	 */
	public void callBack_add(Hashtable backdata) {
		try {
			String name = (String) backdata.get("name");
			Integer iconid = (Integer) backdata.get("iconid");

			FavouriteBean tmp = new FavouriteBean();

			Date d = new Date();
			tmp.setCreatetime(d.getTime());
			tmp.setUpdatetime(d.getTime());
			tmp.setSize(0);
			tmp.setName(name);
			tmp.setIconid(iconid);
			tmp.setUid(UserInfo.getUserID(this));
			tmp.setImei(UserInfo.getIMEI(this));
			tmp.setImsi(UserInfo.getIMSI(this, tmp.getImei()));

			long l = service.insertItem(tmp);
			// A result of -1 is treated as an insert failure; the bean then keeps its default id
			// but is still sent by the task and shown in the list.
			if (l != -1) {
				tmp.setId((int) l);
			}

			CreateFavouriteTask cft = new CreateFavouriteTask(this);
			cft.execute(tmp);

			favouriteadapter.insert(tmp);
			favouriteadapter.notifyDataSetChanged();

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					favoriteActivity.class.getName());
		}
	}

	/**
	 * id is a list position, not a table id.
	 */
	public void ActionClickListener(int id, String tag) {
		try {
			if (tag.equals("edit")) {

				FavouriteBean fb = ((FavouriteBean) favouriteadapter
						.getDataListItem(id));
				adddialog.setDialogTitle("编辑收藏夹");
				// callBack_edit later reads "itemid" and uses it as a list position, the same kind
				// of value passed here.
				adddialog.show(id, fb.getName());
			} else if (tag.equals("share")) {

				Long id1 = (long) productBean.getId();

				// If the cache gives null or a non-BitmapDrawable, the cast below throws and is
				// logged, and the intent is sent without the bitmap.
				Uri localUri = ContentUris.withAppendedId(Globals.PRODUCT_URI, id1);
				Drawable proDrawable = ProductImageCache.getCachedImage(localUri);

				String shareText = "我正在使用快拍购物，很不错的比价软件，你也试试吧，下载地址http://download.example/";

				Intent intent = new Intent(Intent.ACTION_SEND,
						Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				try {
					intent.putExtra("bitmap", ((BitmapDrawable) proDrawable)
							.getBitmap());
				} catch (Exception e) {
					Log.i("xx", e.toString());
				}

				// This replaces the type implied by the mailto: data, so the chooser targets text
				// handlers.
				intent.setType("text/plain");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				startActivity(Intent.createChooser(intent, null));
			} else if (tag.equals("delete")) {
				final int itemid=id;
				// The dialog is shown before setContentView, so the lookups on its window find the
				// views of the custom layout.
				final AlertDialog alertDialog = new AlertDialog.Builder(instance)
						.show();

				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow()
						.findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow()
						.findViewById(R.id.content_dialog);
				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow()
						.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				txtTitle.setText(R.string.warm_tips);
				txtContent.setText("确定是否需要删除 ？");
				sureButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The bean is fetched by position when the button is pressed, not when the
						// dialog opened.
						FavouriteBean fb = ((FavouriteBean) favouriteadapter
								.getDataListItem(itemid));
						// The folder's items are deleted before the folder row itself.
						favitem_service.deleteItemByCategoryID(fb.getId());
						int r = service.deleteItemByID(fb.getId());
						DeleteFavouriteTask dft = new DeleteFavouriteTask();
						// The task receives the single id as a one-element array plus a Gson JSON
						// array holding the bean.
						ListBean lb = new ListBean();
						List<FavouriteBean> list = new ArrayList<FavouriteBean>();
						list.add(fb);
						int [] intArray = new int[1];
				        intArray[0] = fb.getId();
				        lb.setIntList(intArray);
						Gson resultGSON = new Gson();
						String resultString = resultGSON.toJson(list);
						lb.setBeanstring(resultString);
						dft.execute(lb);
						// The task runs whether or not the local delete succeeded; the list drops
						// the row only when the local delete removed at least one row.
						if (r > 0) {
							favouriteadapter
									.delete(favouriteadapter.getDataListItem(itemid));
							favouriteadapter.notifyDataSetChanged();
						}
						alertDialog.dismiss();
					}
				});

			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					favoriteActivity.class.getName());
		}
	}

	/**
	 * The adapter's own bean is changed in place before the table update, so it holds the new name
	 * and icon even when the update affects no rows; only the refresh is skipped in that case.
	 */
	public void callBack_edit(Hashtable backdata) {
		try {
			String name = (String) backdata.get("name");
			Integer iconid = (Integer) backdata.get("iconid");
			Integer itemid = (Integer) backdata.get("itemid");
			FavouriteBean tmp = (FavouriteBean) favouriteadapter
					.getDataListItem(itemid);

			Date d = new Date();
			tmp.setUpdatetime(d.getTime());
			tmp.setName(name);
			tmp.setIconid(iconid);
			int r = service.updateItem(tmp);
			
			UpgradeFavouriteTask uft = new UpgradeFavouriteTask();
			uft.execute(tmp);
			
			if (r > 0) {
				favouriteadapter.update(tmp, itemid);
				favouriteadapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					favoriteActivity.class.getName());
		}
	}
}
