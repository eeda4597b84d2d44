/*
 * Binds list rows through the standard cursor column mapping and attaches one shared change
 * listener to each row's checkbox. The click handler is stored at construction for the row
 * callbacks. Exceptions during binding are logged, and the row is returned as far as it was bound.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class ListsManageAdapter extends SimpleCursorAdapter {
    private Context ctx;
    /**
     * Holds only the checkbox of the most recently bound row, since every bindView overwrites it.
     */
    private CheckBox chexBox;

    public ListsManageAdapter(Context context, int layout, Cursor c, String[] from, int[] to, ButtonRowClickHandler lclickListener) {
        super(context, layout, c, from, to);
        ctx = context;
        // Field initializers run before the constructor body, so the null initializer of
        // mClickListener below is applied first and this assignment keeps the passed handler.
        this.mClickListener = lclickListener;
    }

    private ButtonRowClickHandler mClickListener = null;

    /**
     * A single listener instance is shared by every row.
     */
    private CompoundButton.OnCheckedChangeListener chexBoxListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    public interface ButtonRowClickHandler {

        /**
         * Receives a content Uri and the new checked state.
         */
        public void onInfoAreaClick(Uri uri, boolean isChecked);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            super.bindView(view, context, cursor);
            // A missing _id column gives index -1 and makes getLong throw, which the catch logs.
            final int idIndex = cursor.getColumnIndex("_id");
            final long id = cursor.getLong(idIndex);
            final TextView countView = (TextView) view.findViewById(R.id.list_item_count);
            chexBox = (CheckBox) view.findViewById(R.id.check_box);
            // The listener is set on every bind because list views are recycled between rows.
            chexBox.setOnCheckedChangeListener(chexBoxListener);

        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, ListsManageAdapter.class.getName());
        }

    }

}
