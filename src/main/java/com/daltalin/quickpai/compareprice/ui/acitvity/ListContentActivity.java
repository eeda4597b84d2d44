/*
 * Shows the products in one saved list, whose content URI arrives as the intent data. onCreate
 * reads the list's name from LISTS_URI using the URI's trailing id, queries the list URI for its
 * entries and binds them through ProductRowAdapter. A tap opens ProductDetailActivity for the
 * product id held in the row view's tag. A long press opens ListContentQuickAction with both the
 * entry URI and the product URI. An UpdateAdapterContentObserver is registered on the list URI
 * while the activity is resumed, refreshed on each resume and unregistered on pause.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daltalin.quickpai.R;
import com.daltalin.quickpai.business.adapter.ProductRowAdapter;
import com.daltalin.quickpai.business.common.TitleSizeAdjuster;
import com.daltalin.quickpai.business.common.UpdateAdapterContentObserver;
import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.quickaction.ListContentQuickAction;
import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class ListContentActivity extends Activity {

	public static final String INTENTURI = "URI";

	public SimpleCursorAdapter mAdapter;

	public ListView mListView;

	private Uri listUri;

	private static final int DELETE = 2;

	private static final int CLEAN = 1;

	private TextView mListName;

	private ListContentQuickAction mQuickAction;
	
	private UpdateAdapterContentObserver observer;

	public ProgressDialog dialog;

	private View.OnClickListener addProductListener;

	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// These ids are what onOptionsItemSelected switches on; only CLEAN has a case there.
		menu.add(0, CLEAN, 0, R.string.clean).setIcon(R.drawable.share);
		menu.add(0, DELETE, 0, R.string.delete).setIcon(R.drawable.history);

		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		try {
		switch (item.getItemId()) {
		case CLEAN:
			// Deletion runs only after the positive button, and it removes entries one by one
			// through the content resolver rather than with a single bulk call.
			new AlertDialog.Builder(ListContentActivity.this)
					.setTitle(R.string.warm_tips).setMessage("是否确定要删除")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									ContentResolver resolver = ListContentActivity.this
											.getContentResolver();
									// Each entry of this list is deleted by its own row id.
									for (int i = mAdapter.getCount() - 1; i >= 0; i--)
										resolver.delete(ContentUris.withAppendedId(listUri, mAdapter.getItemId(i)), null, null);
									dialog.cancel();
								}
							}).show();
			break;

		}

		// Every path that does not throw ends here, so the superclass decides the return value.
		return super.onOptionsItemSelected(item);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ListContentActivity.class.getName());
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.list_content_tab);

		try {
		this.mListView = (ListView) this.findViewById(R.id.list_content);

		mListName = (TextView) this.findViewById(R.id.list_name);

		listUri = getIntent().getData();

		mQuickAction = new ListContentQuickAction(this);

		// parseId takes the trailing numeric segment, e.g. a URI ending in /7 gives 7, which
		// becomes the selection "_id=7".
		long doubanId = ContentUris.parseId(listUri);

		Uri lists_uri = ShopSavvyUserProvider.LISTS_URI;
		Cursor cursor = managedQuery(lists_uri, new String[] { "name" },
				"_id=" + doubanId, null, null);
		// Only "name" is projected, so column 0 of the first row is the list's title.
		cursor.moveToFirst();
		String info = cursor.getString(0);
		// 设置对应列表的名称

		mListName.setText(info);

		TitleSizeAdjuster tsa = new TitleSizeAdjuster();

		tsa.adjustSize(mListName);

		// 利用这个URI查询数据库中对应的记录
		Uri doubanCastUri = this.listUri;


		// All columns of the list's entries; managedQuery ties the cursor to this activity's
		// lifecycle.
		Cursor castCursor = managedQuery(this.listUri, null, null, null, null);


		lists_uri = ShopSavvyUserProvider.LISTS_URI;

		Cursor allListCursor = managedQuery(lists_uri, null, null, null,
				"name ASC");
		// Now create a simple cursor adapter and set it to display

		String[] from = new String[] { "product_id" };

		// Binds the product_id column to the R.id.text view of each row layout.
		int[] to = new int[] { R.id.text };

		try {
		mAdapter = new ProductRowAdapter(this, R.layout.imag_text_list_item,
					castCursor, from, to);

		} catch (Exception e) {
			Log.i("Xx", e.toString());
		}
		
		View emView = findViewById(R.id.no_list_content); 		
		// The observer gets the adapter and the empty-list view; it is registered and refreshed in
		// onResume, not here.
		this.observer = new UpdateAdapterContentObserver(this.mAdapter, emView);  

		this.mListView.setAdapter(mAdapter);

		this.mListView.setOnItemClickListener(itemClickListener);

		mListView.setOnItemLongClickListener(itemLongClickListener);

		dialog = new ProgressDialog(this,ProgressDialog.STYLE_SPINNER);

		} catch (Exception e) {

			ExceptionUtils.printErrorLog(e, ListContentActivity.class.getName());
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			try {
			Intent intent = new Intent(ListContentActivity.this,
					ProductDetailActivity.class);

			// The row view's tag must be a Long product id; any other tag throws, and the
			// exception is caught and logged.
			Uri uri = ContentUris.withAppendedId(
					ShopSavvyProductsProvider.PRODUCT_URI, (Long) view.getTag());
			intent.setData(uri);

			startActivity(intent);
			} catch (Exception e) {

				ExceptionUtils.printErrorLog(e, ListContentActivity.class.getName());
			}

		}

	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			try {
			Uri p = ContentUris.withAppendedId(
					ShopSavvyProductsProvider.PRODUCT_URI,
					(Long) view.getTag());

			// The id is the adapter's row id for this entry; appended to listUri it names the
			// single list entry, the same form the clean action deletes.
			Uri uri = ContentUris.withAppendedId(listUri, id);

			mQuickAction.show(view, uri, p);

			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, ListContentActivity.class.getName());
				return false;
			}

			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
		// Forces a refresh first, because changes made while paused were not observed.
		observer.onChange(false);
		
		ContentResolver resolver = getContentResolver();
		// notifyForDescendants is true, so changes to single-entry URIs under listUri are reported
		// too.
		resolver.registerContentObserver(listUri, true, observer);
		
		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ListContentActivity.class.getName());
		}
	}
}
