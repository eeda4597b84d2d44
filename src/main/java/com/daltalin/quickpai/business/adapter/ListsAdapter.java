/*
 * Binds list rows through the standard cursor column mapping and then fills each row's count
 * label. For every bound row it queries the content provider at LISTS_URI with the row's _id
 * appended, and shows how many rows that query returns. Any failure during binding is logged, and
 * the row stays as far as it was bound.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class ListsAdapter extends SimpleCursorAdapter {
    private Context ctx;

    public ListsAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        ctx = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            super.bindView(view, context, cursor);

            // If the cursor has no _id column the index is -1, and getLong throws into the outer
            // catch.
            final int idIndex = cursor.getColumnIndex("_id");
            final long id = cursor.getLong(idIndex);
            final TextView countView = (TextView) view.findViewById(R.id.list_item_count);

            Uri countUri = ShopSavvyUserProvider.LISTS_URI;
            countUri = ContentUris.withAppendedId(countUri, id);
            // One provider query runs for every row bound, on the thread that binds the views.
            final Cursor countCursor = ctx.getContentResolver().query(countUri, null, null, (String[]) null, null);
            try {
                // The label is the row count of the per-list query, for example 5 when the list
                // has five entries.
                String counts = String.valueOf(String.valueOf(countCursor.getCount()));
                if (counts == null || (counts != null && counts.equals(""))) {
                    counts = "0";
                }
                countView.setText(counts);
            } finally {
                countCursor.close();
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ListsAdapter.class.getName());
        }

    }

}
