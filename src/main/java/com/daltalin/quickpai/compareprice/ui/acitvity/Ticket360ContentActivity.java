/*
 * Shows the entries of one list whose content URI arrives as the launching intent's data, with the
 * list's name as the title. onCreate reads the list's row id from that URI, fetches its name from
 * LISTS_URI, then queries the URI itself for the entries and binds their product_id through
 * ProductRowAdapter. Each row view's tag is read as a product id: a tap opens
 * ProductDetailActivity, and a long press passes both the entry URI and the product URI to
 * ListContentQuickAction. The clean menu entry deletes every entry after confirmation, and an
 * UpdateAdapterContentObserver on the list URI is registered in onResume and dropped in onPause.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daltalin.quickpai.business.adapter.ProductRowAdapter;
import com.daltalin.quickpai.business.common.TitleSizeAdjuster;
import com.daltalin.quickpai.business.common.UpdateAdapterContentObserver;
import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.quickaction.ListContentQuickAction;
import com.daltalin.quickpai.business.utils.ExceptionUtils;

/**
 * 小票页面
 */
public class Ticket360ContentActivity extends Activity {

	/**
	 * Consecutive ids from Menu.FIRST let onOptionsItemSelected tell the two entries apart.
	 */
	private static final int CLEAN = Menu.FIRST;
	private static final int DELETE = Menu.FIRST + 1;
	public ListView mListView;
	public SimpleCursorAdapter mAdapter;
	public static final String INTENTURI = "URI";
	/**
	 * Taken from the intent in onCreate; entry URIs are built by appending row ids to it, and the
	 * observer watches it.
	 */
	private Uri listUri;
	private UpdateAdapterContentObserver observer;
	private ListContentQuickAction mQuickAction;
	private TextView mListName;

	public ProgressDialog dialog;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		try {
			menu.add(0, CLEAN, 0, R.string.clean).setIcon(R.drawable.share);
			menu.add(0, DELETE, 0, R.string.delete).setIcon(R.drawable.history);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,Ticket360ContentActivity.class.getName());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case CLEAN: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.warm_tips).setMessage("是否确定要删除")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							// Walks the adapter from its last position down to 0; with 3 entries
							// it deletes the ids found at positions 2, 1 and then 0.
							public void onClick(DialogInterface dialog, int which) {
								ContentResolver resolver = getContentResolver();
								// Each entry of this list is deleted by its own row id.
								for (int i = mAdapter.getCount() - 1; i >= 0; i--)
									resolver.delete(ContentUris.withAppendedId(listUri, mAdapter.getItemId(i)), null, null);
								dialog.cancel();
							}
						}).show();
				break;
			}
			case DELETE: {
				break;
			}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,Ticket360ContentActivity.class.getName());
		}
		return super.onOptionsItemSelected(item);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			try {
				Intent intent = new Intent(Ticket360ContentActivity.this, ProductDetailActivity.class);
				// The row's tag, not the list id, names the product; a tag that is null or not a
				// Long throws, and the catch logs it.
				Uri data = ContentUris.withAppendedId(ShopSavvyProductsProvider.PRODUCT_URI, (Long) view.getTag());
				intent.setData(data);
				startActivity(intent);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,Ticket360ContentActivity.class.getName());
			}
		}
	};
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			try {
				Long productId = (Long) view.getTag();
				Uri productUri = ContentUris.withAppendedId(ShopSavvyProductsProvider.PRODUCT_URI, productId);
				// id is the entry's own row id, so this URI names the list entry, distinct from
				// the product URI built above.
				Uri listItemUri = ContentUris.withAppendedId(listUri, id);
				mQuickAction.show(view, listItemUri, productUri);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,Ticket360ContentActivity.class.getName());
			}
			return true;
		}
	};
	private View.OnClickListener addProductListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Window features must be requested before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.list_content_tab);

			mListView = (ListView) findViewById(R.id.list_content);

			mListName = (TextView) findViewById(R.id.list_name);

			Intent intent = getIntent();
			listUri = intent.getData();

			mQuickAction = new ListContentQuickAction(this);

			// parseId reads the last path segment as a long and throws NumberFormatException if it
			// is not numeric, which the outer catch logs.
			long listId = ContentUris.parseId(listUri);
			Uri uri = ShopSavvyUserProvider.LISTS_URI;

			String[] projection = { "name" };
			// The numeric id is concatenated into the selection, so only that one list row is
			// returned.
			String selection = "_id=" + listId;

			Cursor cursor = managedQuery(uri, projection, selection, null, null);
			// With one projected column, index 0 is name; if no row matches, moveToFirst returns
			// false, getString throws and the remaining setup is skipped.
			cursor.moveToFirst();
			String name = cursor.getString(0);
			mListName.setText(name);
			TitleSizeAdjuster adjuster = new TitleSizeAdjuster();
			adjuster.adjustSize(mListName);

			uri = listUri;
			// The entries come from the list URI itself, with every column and the provider's
			// default order.
			cursor = managedQuery(uri, null, null, null, null);

			uri = ShopSavvyUserProvider.LISTS_URI;

			managedQuery(uri, null, null, null, "name ASC");

			// product_id is bound to the R.id.text view of each imag_text_list_item row.
			String[] from = { "product_id" };
			int[] to = { R.id.text };
			try {
				mAdapter = new ProductRowAdapter(this, R.layout.imag_text_list_item, cursor, from, to);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e,Ticket360ContentActivity.class.getName());
			}

			View emptyView = findViewById(R.id.no_list_content);

			// Built after the adapter so it is given the adapter in use, and registered only in
			// onResume.
			observer = new UpdateAdapterContentObserver(mAdapter, emptyView);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(itemClickListener);
			mListView.setOnItemLongClickListener(longClickListener);

			dialog = new ProgressDialog(this, 0);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,Ticket360ContentActivity.class.getName());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			getContentResolver().unregisterContentObserver(observer);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,Ticket360ContentActivity.class.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Fired once by hand before registering, because the observer was unregistered in
			// onPause and heard no changes in between.
			observer.onChange(false);
			ContentResolver cr = getContentResolver();
			// true also reports changes to descendant URIs, such as a single entry's URI built
			// from listUri.
			cr.registerContentObserver(listUri, true, observer);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,Ticket360ContentActivity.class.getName());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
