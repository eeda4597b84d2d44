package com.daltalin.quickpai.compareprice.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * The app's alert dialogs. A null listener just closes the dialog.
 */
public class DialogHelper {

	public static AlertDialog showAlertDialogWithOneButton(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.button_ok, okListener).show();
	}

	public static AlertDialog showAlertDialogWithTwoButton(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.button_ok, okListener)
				.setNegativeButton(R.string.button_cancel, cancelListener).show();
	}

	/**
	 * Asks before closing the app: OK finishes the tab screen that holds the activity, or the
	 * activity itself when it stands alone.
	 */
	public static AlertDialog showExitDialog(final Activity activity, String title, String message) {
		return showAlertDialogWithTwoButton(activity, title, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Activity parent = activity.getParent();
				(parent != null ? parent : activity).finish();
			}
		}, null);
	}
}
