/*
 * Shows the favourite items of one category, read from the local table using the categoryid extra,
 * and lets the user open, delete or share them. onCreate first builds the services, then the list
 * with its quick-action menu, then loads the data; loading needs both the services and the
 * ListView. A tap opens ProductInfoActivity if the network is up. A long press shows the quick
 * action, whose choice returns through ActionClickListener with an id that is used as the list
 * position. Deleting removes the row locally, sends it to DeleteFavouriteItemTask and lowers the
 * parent favourite's item count.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltalin.quickpai.R;
import com.daltalin.quickpai.business.adapter.FavouriteItemAdapter;
import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.quickaction.ActionItem;
import com.daltalin.quickpai.business.quickaction.EditQuickAction;
import com.daltalin.quickpai.business.tasks.DeleteFavouriteItemTask;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.classinterface.DialogCallBack;
import com.daltalin.quickpai.compareprice.classinterface.QuickActionCallBack;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteItemTableService;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteTableService;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteItemBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class FavouriteItemActivity extends FullScreenActivity implements OnClickListener, QuickActionCallBack, DialogCallBack {
	/**
	 * Same object as this, kept so inner listeners can pass the activity as a Context.
	 */
	FavouriteItemActivity instance;
	FavouriteItemAdapter favouriteadapter;
	FavoriteItemTableService service;
	FavoriteTableService fav_service;
	ListView favouriteItemList;
	/**
	 * Category id from the launching intent, 0 when the extra is missing; it filters
	 * queryAllItemByCategoryID.
	 */
	private int pid;
	/**
	 * Built in initControls; the long-click listener calls it, so it has to exist before any long
	 * press.
	 */
	public EditQuickAction editQuickAction;
	ProductTableService product_service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favouriteitem);
		try {
			instance = this;
			
			// initData reads service and pid, set by initVars, and the ListView, set by
			// initControls. An exception that reaches the catch below, such as one initControls
			// does not catch, leaves the back and scan buttons without listeners.
			initVars();
			initControls();
			initData();
			ImageView backButton = (ImageView) findViewById(R.id.fa_back);
			backButton.setOnClickListener(backListener);
			ImageView scanImage = (ImageView) findViewById(R.id.fa_add);
			scanImage.setOnClickListener(scanListener);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FavouriteItemActivity.class.getName());

		}
	}

	private void initVars() {
		try {
			favouriteadapter = new FavouriteItemAdapter(instance);
			service = new FavoriteItemTableService(instance);
			fav_service=new FavoriteTableService(instance);
			product_service=new ProductTableService(instance);
			Intent intent = getIntent();
			pid = intent.getIntExtra("categoryid", 0);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FavouriteItemActivity.class.getName());
		}
	}

	private void initControls() {

		try {
			favouriteItemList = (ListView) findViewById(R.id.ticketlist);
			favouriteItemList.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning true consumes the long press, so the item click listener does not
					// also fire.
					editQuickAction.show(view, position, "ssss");
					return true;
				}
			});

			favouriteItemList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Without a network only a toast is shown and no screen opens.
						boolean checkNetWork = HttpUtils.checkNetWork(FavouriteItemActivity.this);
						if(checkNetWork==false){
					    	 Toast.makeText(FavouriteItemActivity.this, "请连接网络！", Toast.LENGTH_LONG).show();
					    }else{
					    	Intent i = new Intent(instance, ProductInfoActivity.class);	
						    // The row's gid goes out as productID and its code as scanIntentCode
						    // for ProductInfoActivity.
						    FavouriteItemBean fib=(FavouriteItemBean) favouriteadapter.getDataListItem(position);
						 	i.putExtra("productID", fib.getGid());
						 	i.putExtra("scanIntentCode", fib.getCode());
							instance.startActivity(i);
					    }
		
					} catch (Exception e) {
						ExceptionUtils.printErrorLog(e, FavouriteItemActivity.class.getName());
					}

				}
			});
			// The tags set here, delete and share, are the strings ActionClickListener compares to
			// choose its branch.
			List<ActionItem> actionItems = new LinkedList<ActionItem>();
			Drawable mDeleteDrawable = this.getResources().getDrawable(R.drawable.quickaction_delete);
			ActionItem mDeleteActionItem = new ActionItem(mDeleteDrawable);
			String mSingleText = "删除";
			mDeleteActionItem.setActionTag("delete");
			mDeleteActionItem.setTitle(mSingleText);
			actionItems.add(mDeleteActionItem);

			Drawable mShareDrawable = this.getResources().getDrawable(R.drawable.quickation_share);
			ActionItem mShareSingleItem = new ActionItem(mShareDrawable);
			String mShareSingleText = "分享";
			mShareSingleItem.setActionTag("share");
			mShareSingleItem.setTitle(mShareSingleText);
			actionItems.add(mShareSingleItem);
			// This activity is passed both as the context and as the receiver of the action
			// callback.
			this.editQuickAction = new EditQuickAction(this, this, actionItems);
		} catch (NotFoundException e) {
			ExceptionUtils.printErrorLog(e, FavouriteItemActivity.class.getName());
		}

	}

	private void initData() {
		try {
			// Rows come back as BaseBean, and later code casts each one to FavouriteItemBean when
			// reading it by position.
			List<BaseBean> list = service.queryAllItemByCategoryID(pid);
			favouriteadapter.insert(list);
			favouriteItemList.setAdapter(favouriteadapter);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FavouriteItemActivity.class.getName());
		}
	}

	//返回
	private OnClickListener backListener = new OnClickListener() {
		public void onClick(View v) {
			FavouriteItemActivity.this.finish();
		}
	};

	//跳转到扫描页面
	private OnClickListener scanListener = new OnClickListener() {
		public void onClick(View v) {
			try {
				// Records a usage statistic and then opens the scanner; a failure in either step
				// is only logged.
				StatisticThread.execute(FavouriteItemActivity.this, 0, 13);
				Intent intent = new Intent();
				intent.setClass(FavouriteItemActivity.this, CaptureActivity.class);
				FavouriteItemActivity.this.startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, FavouriteItemActivity.class.getName());
			}
			
		}
	};

	@Override
	public void onClick(View v) {
		// edit quickaction 进行分享和删除
	}

	@Override
	public void ActionClickListener(final int id, String tag) {
		try {
			// Tags that match neither delete nor share fall through without any effect.
			if (tag.equals("delete")) {
				
				final int itemid = id;
				// The dialog is shown first and then given the custom layout, so the title,
				// content and buttons are looked up in its window after show().
				final AlertDialog alertDialog = new AlertDialog.Builder(instance).show();
				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow().findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow().findViewById(R.id.content_dialog);
				Button sureButton = (Button) alertDialog.getWindow().findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow().findViewById(R.id.cancel);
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
					public void onClick(View v) {
						FavouriteItemBean fib=(FavouriteItemBean) favouriteadapter.getDataListItem(itemid);
						// a is the number of rows the local delete removed; the remote task below
						// runs whatever that count is.
						int a = service.deleteItemByID(fib.getId());
				
							// The task receives the item's id in a one-element int array and the
							// same item as a Gson JSON list, so both forms describe the one item.
							DeleteFavouriteItemTask deleteTask=new DeleteFavouriteItemTask();
							ListBean lb=new ListBean();
							List<FavouriteItemBean> list=new ArrayList<FavouriteItemBean>();
							list.add(fib);	
							int[] intArray=new int[1];
							intArray[0]=fib.getId();
							lb.setIntList(intArray);
							Gson resultGSON = new Gson();
							String resultString=  resultGSON.toJson(list);
							lb.setBeanstring(resultString);
							deleteTask.execute(lb);
						
						// The row is dropped from the list and the parent favourite's size lowered
						// only when the local delete succeeded. For example, a favourite holding 3
						// items is stored back with size 2.
						if (a > 0) {
							// The item is fetched by position again because the adapter's delete
							// takes the object, not the index.
							favouriteadapter.delete(favouriteadapter.getDataListItem(itemid));
							favouriteadapter.notifyDataSetChanged();
							FavouriteBean fb=fav_service.queryItemByID(fib.getFgid());
							fb.setSize(fb.getSize()-1);
							fav_service.updateItem(fb);
						}
						alertDialog.dismiss();
					}
				});
			} else if (tag.equals("share")) {
				int itemid=id;
				
				FavouriteItemBean fib=(FavouriteItemBean) favouriteadapter.getDataListItem(itemid);
				// The product id keys the cached image. If the lookup throws, the outer catch ends
				// the share without opening a chooser.
				long productId = Long.valueOf(product_service.queryProductInfoByCode(fib.getCode()).getId());
				
				// The product id is appended to PRODUCT_URI to look up the cached image.
				Uri imageUri = ContentUris.withAppendedId(Globals.PRODUCT_URI, productId);
				// If no image is cached, or it is not a BitmapDrawable, the bitmap step below
				// throws into its own catch and the share goes on with text only.
				Drawable proDrawable = ProductImageCache.getCachedImage(imageUri);
				String jsonStr = "我正在使用快拍购物，很不错的比价软件，你也试试吧，下载地址http://m.app.example/";
  				Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));
  				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getString(R.string.app_name));
  				intent.putExtra(android.content.Intent.EXTRA_TEXT, jsonStr);
  				
  				try {
					BitmapDrawable bitmapDrawable=(BitmapDrawable) proDrawable;
  					Bitmap bitmap=bitmapDrawable.getBitmap();
  					intent.putExtra("bitmap", bitmap);
  					
  				} catch (Exception e) {
  					ExceptionUtils.printErrorLog(e, FavouriteItemActivity.class.getName());
  				}
  				intent.setType("image/*");
  				// With this flag the receiving activity is cleared from the task when the task is
  				// reset, so reopening the app from the launcher returns here rather than to the
  				// share target.
  				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
 				// A null title leaves the chooser's heading to the system default.
 				startActivity(Intent.createChooser(intent, null));
				
			} else if (tag.equals("buygoods")) {
			} else {
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, FavouriteItemActivity.class.getName());
		}

	}

	@Override
	public void callBack_edit(Hashtable backdata) {

	}

	@Override
	public void callBack_add(Hashtable backdata) {

	}

}
