/*
 * Lists the user's saved lists from LISTS_URI sorted by name through a ListsAdapter; a tap opens
 * ListContentActivity with the row's URI, a long press opens a ListQuickAction for it, and the add
 * image shows AddWishlistDialog. An UpdateAdapterContentObserver built from the adapter and the
 * no_lists view is registered on LISTS_URI in onResume and unregistered in onPause, so it only
 * listens while the screen is in the foreground.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daltalin.quickpai.business.adapter.ListsAdapter;
import com.daltalin.quickpai.business.common.AddWishlistDialog;
import com.daltalin.quickpai.business.common.UpdateAdapterContentObserver;
import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.quickaction.ListQuickAction;
import com.daltalin.quickpai.business.utils.ExceptionUtils;

/**
 * 收藏列表清单
 * 
 * 
 */
public class CollectActivity extends Activity {
	private SimpleCursorAdapter mWishlistAdapter;

	private ListView mWishlistView;

	private AddWishlistDialog addwishlistDialog;

	private ImageView imgAddList;

	private static final int DELETE = Menu.FIRST;

	private AdapterView.OnItemLongClickListener longClick;

	/**
	 * Registered only between onResume and onPause.
	 */
	private UpdateAdapterContentObserver observer;

	private OnClickListener keyBackListener = new OnClickListener() {
		public void onClick(View v) {
			// A synthetic Back down/up pair makes the image behave like the Back key.
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	};

	/** 添加 */
	private OnClickListener addNewClick = new OnClickListener() {
		public void onClick(View v) {
			addwishlistDialog.show();
		}
	};

	/** 点击事件 */
	private OnItemClickListener wishlistClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long id) {
			try {
				// The cursor row id is appended to LISTS_URI, e.g. id 5 gives LISTS_URI/5, and the
				// result is sent as the intent's data.
				Uri uri = ContentUris.withAppendedId(
						ShopSavvyUserProvider.LISTS_URI, id);
				Intent intent = new Intent(CollectActivity.this,
						ListContentActivity.class);
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CollectActivity.class.getName());
			}
		}
	};

	/**
	 * Menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, DELETE, 0, R.string.delete).setIcon(
				R.drawable.history);
		return true;
	}

	/**
	 * menu选项
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 创建 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wishlist_tab);
		try {

			mWishlistView = (ListView) findViewById(R.id.wishlist_list);

			addwishlistDialog = new AddWishlistDialog(this);
			imgAddList = (ImageView) findViewById(R.id.add_to_list);

			ImageView keyBack = (ImageView) findViewById(R.id.key_back);
			keyBack.setOnClickListener(keyBackListener);
			// An inner try lets a failure wiring the add button be logged while the list still
			// loads.
			try {
				imgAddList.setOnClickListener(addNewClick);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CollectActivity.class.getName());
			}

			Uri uri = ShopSavvyUserProvider.LISTS_URI;
			// managedQuery ties the cursor to the activity's lifecycle; rows are ordered by name
			// ascending.
			Cursor cursor = managedQuery(uri, null, null, null,
					"name ASC");

			// The name column is bound to the R.id.text view of each wishlist_item row.
			String[] from = { "name" };
			int[] to = { R.id.text };

			// If construction fails, mWishlistAdapter stays null and is still passed to the list
			// and the observer.
			try {
				mWishlistAdapter = new ListsAdapter(this,
						R.layout.wishlist_item, cursor, from, to);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, CollectActivity.class.getName());
			}
			mWishlistView.setAdapter(mWishlistAdapter);
			mWishlistView.setOnItemClickListener(wishlistClick);
			// Declared final so the anonymous long-click listener can capture it.
			final ListQuickAction listQuickAction = new ListQuickAction(this);
			longClick = new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
					listQuickAction.show(arg1, ContentUris.withAppendedId(ShopSavvyUserProvider.LISTS_URI, id));
					return true;
				}
			};
			mWishlistView.setOnItemLongClickListener(longClick);

			View noListsView = findViewById(R.id.no_lists);
			observer = new UpdateAdapterContentObserver(mWishlistAdapter,
					noListsView);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CollectActivity.class.getName());
		}
	}

	protected void onPause() {
		super.onPause();
		try {
			ContentResolver contentResolver = getContentResolver();
			contentResolver.unregisterContentObserver(observer);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CollectActivity.class.getName());
		}
	}

	protected void onResume() {
		super.onResume();
		try {
			ContentResolver contentResolver = getContentResolver();
			// true also notifies for descendant URIs, so a change to LISTS_URI/<id> triggers the
			// observer too.
			contentResolver.registerContentObserver(
					ShopSavvyUserProvider.LISTS_URI, true, observer);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, CollectActivity.class.getName());
		}
	}

	protected void onStart() {
		super.onStart();
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
