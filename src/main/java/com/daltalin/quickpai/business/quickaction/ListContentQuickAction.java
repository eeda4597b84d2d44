/*
 * Shows a popup for one entry of a list, offering delete and share items, and deletes the entry
 * through the ContentResolver after a confirmation. The constructor builds both ActionItems once.
 * show records the entry's URIs and builds a fresh QuickAction each time, anchored on the row's
 * picture when it has one. The delete listener reads listContentUri when the dialog's OK is
 * pressed, so it acts on the URI from the latest show call.
 */
package com.daltalin.quickpai.business.quickaction;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class ListContentQuickAction {
    private QuickAction mQa;
    private Context mContext;
    ActionItem deleteFromList;
    /**
     * Content URI of the entry from the latest show; the delete confirmation passes it to
     * ContentResolver.delete.
     */
    private Uri listContentUri;
    ActionItem mShareSingleItem;

    View.OnClickListener shareClickListener;
    View.OnClickListener deleteConfirmationClickListener;

    private Uri productUri;

    /**
     * Both items are created once here and reused by every show call, each keeping the listener
     * set on it here.
     */
    public ListContentQuickAction(Context context){
        this.mContext = context;

        Drawable icon = mContext.getResources().getDrawable(R.drawable.product_screen_toolbar_icon_action);
        deleteFromList = new ActionItem(icon);
        String removeTitle = "删除";
        deleteFromList.setTitle(removeTitle);
        deleteFromList.setOnClickListener(deleteListener);

        Drawable icon1 = mContext.getResources().getDrawable(R.drawable.product_screen_toolbar_icon_action);
        mShareSingleItem = new ActionItem(icon1);
        String shareSignleTitle = "分享";
        mShareSingleItem.setTitle(shareSignleTitle);
        mShareSingleItem.setOnClickListener(shareListener);

    }

    public void show(View view,Uri listContentUri,Uri productUri){
        try{
            this.mQa = null;
            this.listContentUri = listContentUri;
            this.productUri = productUri;

            // Anchors on the R.id.picture child if the view has one, else on the view itself.
            View v = view.findViewById(R.id.picture);

            if (v == null) {
                mQa = new QuickAction(view);
            } else {
                mQa = new QuickAction(v);
            }

            // Items appear in the order delete, share.
            mQa.addActionItem(deleteFromList);
            mQa.addActionItem(mShareSingleItem);

            mQa.show();
        }catch (Exception ex){
            ExceptionUtils.printErrorLog(ex, ListContentQuickAction.class.getName());
        }
    }

    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure?")
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } catch (Exception ex) {
                ExceptionUtils.printErrorLog(ex, ListContentQuickAction.class.getName());
            }

        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Nothing is deleted until OK is pressed; cancel, or closing the dialog another
                // way, leaves the entry in place.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure?")
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                ContentResolver resolver = mContext.getContentResolver();
                                // No selection or arguments are given, so which rows go is decided
                                // by the URI alone.
                                resolver.delete(listContentUri, null, null);

                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } catch (Exception ex) {
                ExceptionUtils.printErrorLog(ex, ListContentQuickAction.class.getName());
            }
        }
    };
}
