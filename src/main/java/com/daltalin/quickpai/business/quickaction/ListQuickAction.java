/*
 * Shows a popup for a list with delete, share and rename items, and applies delete and rename to
 * the list's content URI through the ContentResolver. The constructor builds the three ActionItems
 * once; show stores the list URI and builds a fresh QuickAction each time. Rename goes through two
 * dialogs: a confirmation, then a text box whose entry is written to the "name" column with
 * ContentResolver.update. The handlers read listUri when they run, so they act on the list from
 * the latest show call.
 */
package com.daltalin.quickpai.business.quickaction;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class ListQuickAction {
	QuickAction currentQa;
	private ActionItem renameAction;
	private Context ctx;
	private ActionItem shareAction;
	/**
	 * URI of the list from the latest show; read by the delete and rename handlers at click time.
	 */
	private Uri listUri;
	/**
	 * Replaced each time renameWishlist runs; the Rename button reads its text from the box made
	 * by the latest call.
	 */
	private EditText localEditText;
	private ActionItem deleteAction;

    /**
     * Each item gets its own lookup of the same drawable and its listener here; show only reuses
     * them.
     */
    public ListQuickAction(Context context) {
		Drawable shareIcon = context.getResources().getDrawable(
				R.drawable.product_screen_toolbar_icon_action);
		shareAction = new ActionItem(shareIcon);
		String shareTitle = "分享";
		shareAction.setTitle(shareTitle);
		shareAction.setOnClickListener(shareListener);

		Drawable deleteIcon = context.getResources().getDrawable(
				R.drawable.product_screen_toolbar_icon_action);
		deleteAction = new ActionItem(deleteIcon);
		String removeTitle = "删除";
		deleteAction.setTitle(removeTitle);
		deleteAction.setOnClickListener(deleteListener);
		
		Drawable renameDeleteIcon = context.getResources().getDrawable(
				R.drawable.product_screen_toolbar_icon_action);
 
		renameAction = new ActionItem(renameDeleteIcon);
		String renameTitle = "重命名";
		renameAction.setTitle(renameTitle);

		renameAction.setOnClickListener(renameListener);
		ctx = context;

	}
	
	
	private void renameWishlist(Uri listUri){
		 
		  try{
			    localEditText = new EditText(ctx);
		        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		        builder.setTitle("rename");
		        builder.setView(localEditText);
		        builder.setPositiveButton("Rename",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	
		                        // The text is read after dismiss, which still works because the
		                        // EditText object keeps its content once the dialog closes.
		                        dialog.dismiss();
		                        ContentValues cv = new ContentValues();
		        		        String name = localEditText.getText().toString();
		        		        cv.put("name", name);
		                          
		                         
		                         ContentResolver resolver = ctx.getContentResolver();
		            		     // Updates through the listUri field set by show, with no
		            		     // selection, so the URI alone picks the row; an empty box stores
		            		     // an empty name, as nothing checks the text.
		            		     resolver.update(ListQuickAction.this.listUri, cv, null, null);
		                                     
		                    }
		                });
		        builder.setNegativeButton("Cancel",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.dismiss();
		                    }
		                });
		        // Cancelable, so back or an outside tap closes the box with no update.
		        builder.setCancelable(true);
		        builder.show();
		  }catch(Exception ex){
			   ExceptionUtils.printErrorLog(ex, ListQuickAction.class.getName());
		  }
	}

	public void show(View view, Uri listUri) {
		try {
			this.currentQa = null;
			this.listUri = listUri;

			// Anchors on the R.id.picture child when present, else on the whole view.
			View v = view.findViewById(R.id.picture);
			if (v == null) {
				this.currentQa = new QuickAction(view);
			} else {
				this.currentQa = new QuickAction(v);
			}

			// Items appear in the order delete, share, rename.
			currentQa.addActionItem(deleteAction);

			currentQa.addActionItem(shareAction);

			currentQa.addActionItem(renameAction);

			currentQa.show();
		} catch (Exception ex) {
			ExceptionUtils.printErrorLog(ex, ListQuickAction.class.getName());
		}
	}

	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
						.setTitle("Are you sure?")
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.button_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				builder.create().show();
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex, ListQuickAction.class.getName());
			}

		}
	};

	/**
	 * Attached to the rename item: confirming opens the rename box for the list at listUri.
	 */
	private View.OnClickListener renameListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
			         
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
					.setTitle("Are you sure?")
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									
									// The text box opens only after this confirmation is
									// dismissed, and works on the same listUri.
									renameWishlist(listUri);
			    			         
								}
							})
					.setNegativeButton(R.string.button_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
					builder.create().show(); 
		
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex, ListQuickAction.class.getName());
			}

		}
	};

	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
						.setTitle("Are you sure?")
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();

										ContentResolver resolver = ctx
												.getContentResolver();
										// No selection is given, so which rows are deleted depends
										// on the URI alone; cancel deletes nothing.
										resolver.delete(listUri, null, null);

									}
								})
						.setNegativeButton(R.string.button_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				builder.create().show();
			} catch (Exception ex) {
				ExceptionUtils.printErrorLog(ex, ListQuickAction.class.getName());
			}
		}
	};

}
