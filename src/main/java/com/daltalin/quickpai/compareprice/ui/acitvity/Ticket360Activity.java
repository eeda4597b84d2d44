/*
 * Lists the rows of ShopSavvyUserProvider's LISTS_URI sorted by name and opens ListContentActivity
 * for the tapped one. A RelativeLayout shows AddWishlistDialog, and a long press hands the row's
 * URI to ListQuickAction. The cursor comes from managedQuery, so its lifecycle follows the
 * activity. An UpdateAdapterContentObserver, built with the adapter and the empty view, is
 * registered on LISTS_URI in onResume and unregistered in onPause, so it listens only while the
 * activity is in the foreground.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.daltalin.quickpai.business.adapter.ListsAdapter;
import com.daltalin.quickpai.business.common.AddWishlistDialog;
import com.daltalin.quickpai.business.common.UpdateAdapterContentObserver;
import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.quickaction.ListQuickAction;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;

/**
 * 小票页面
 */
public class Ticket360Activity extends Activity {

    /**
     * Item id of the single options-menu entry.
     */
    private static final int DELETE = Menu.FIRST;

    private SimpleCursorAdapter mWishlistAdapter;
    private ListView mWishlistView;
    private RelativeLayout imgAddList;
    private AddWishlistDialog addwishlistDialog;
    

    private android.widget.AdapterView.OnItemLongClickListener longClick;
    private UpdateAdapterContentObserver observer;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        menu.add(0, DELETE, 0, R.string.delete).setIcon(R.drawable.history);
        // Installs the process-wide default uncaught-exception handler each time the options menu
        // is created, replacing whatever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e,Ticket360Activity.class.getName());
        }
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener addNewClick = new View.OnClickListener() {

        public void onClick(View v) {
            try {
                addwishlistDialog.show();
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e,Ticket360Activity.class.getName());
            }


        }

    };
    private AdapterView.OnItemClickListener wishlistClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // A cursor-backed list passes the row's _id as id, so appending it to LISTS_URI
                // yields the URI of that single list, which is sent as the intent data.
                Uri uri = ContentUris.withAppendedId(ShopSavvyUserProvider.LISTS_URI, id);
                Intent intent = new Intent(Ticket360Activity.this, ListContentActivity.class);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e,Ticket360Activity.class.getName());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Sits outside the try, so a failure here is not logged by this method, while the rest of
        // the setup is.
        setContentView(R.layout.wishlist_tab);
        try {
            mWishlistView = (ListView) findViewById(R.id.wishlist_list);

            addwishlistDialog = new AddWishlistDialog(this);
            imgAddList = (RelativeLayout) findViewById(R.id.add_list);
            imgAddList.setOnClickListener(addNewClick);

            Uri uri = ShopSavvyUserProvider.LISTS_URI;

            // managedQuery ties the cursor to the activity's lifecycle; a null projection returns
            // every column, ordered by name.
            Cursor cursor = managedQuery(uri, null, null, null, "name ASC");

            // The name column is shown in the R.id.text view of each wishlist_item row.
            String[] from = {"name"};
            int[] to = {R.id.text};
            try {
                mWishlistAdapter = new ListsAdapter(this, R.layout.wishlist_item, cursor, from, to);
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e,Ticket360Activity.class.getName());
            }
            mWishlistView.setAdapter(mWishlistAdapter);

            mWishlistView.setOnItemClickListener(wishlistClick);

            final ListQuickAction listQuickAction = new ListQuickAction(this);
            longClick = new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The same row URI that a tap would open is handed to the quick action.
                    listQuickAction.show(view, ContentUris.withAppendedId(ShopSavvyUserProvider.LISTS_URI, id));
                    return true;
                }
            };
            mWishlistView.setOnItemLongClickListener(longClick);
            View emptyView = findViewById(R.id.no_lists);
            // Created here but only registered in onResume.
            observer = new UpdateAdapterContentObserver(mWishlistAdapter, emptyView);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e,Ticket360Activity.class.getName());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            ContentResolver cr = getContentResolver();
            // Pairs with the registration in onResume, so no change notifications reach the
            // observer while paused.
            cr.unregisterContentObserver(observer);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e,Ticket360Activity.class.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            ContentResolver cr = getContentResolver();
            // true makes changes to any URI under LISTS_URI, such as a single list row, notify the
            // observer too.
            cr.registerContentObserver(ShopSavvyUserProvider.LISTS_URI, true, observer);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e,Ticket360Activity.class.getName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
