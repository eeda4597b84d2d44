/*
 * Adds a shopping-list entry by inserting the typed name straight into the content provider at
 * ShopSavvyUserProvider.LISTS_URI, instead of reporting to a callback. Its title is fixed in the
 * constructor, and the three-entry spinner only displays choices because its selection listener
 * does nothing, so the insert carries only the name. OK clears the field, hides the keyboard and
 * dismisses the dialog, while Cancel goes through cancel().
 */
package com.daltalin.quickpai.business.common;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltalin.quickpai.business.db.ShopSavvyUserProvider;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class AddWishlistDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button localButton2;
	private ContentResolver resolver;

	static final int WRAP_CONETNT = -2;

	private Context context;
	private EditText wishlistName;
	private TextView txtTitle;
	private Button localButton1;

	public AddWishlistDialog(Context paramContext) {
		// setContentView runs before the try, so a layout failure is thrown rather than logged.
		super(paramContext);
		context = paramContext;
		setContentView(R.layout.add_wishlist_dialog);
		try {
			EditText edittext = (EditText) findViewById(R.id.add_wishlist_name);
			txtTitle = (TextView) findViewById(R.id.title);
			wishlistName = edittext;
			localButton1 = (Button) findViewById(R.id.ok);

			localButton1.setOnClickListener(this);
			Button localButton2 = (Button) findViewById(R.id.cancel);
			localButton2.setOnClickListener(this);
			String title = "添加购物计划项";
			txtTitle.setText(title);
			// Kept in a field for the insert in onClick.
			ContentResolver contentResolver = paramContext.getContentResolver();
			resolver = contentResolver;

			Spinner sp = (Spinner) findViewById(R.id.Spinner01);
			BaseAdapter ba = new BaseAdapter() {

				@Override
				public int getCount() {
					// Matches the three entries in drawableIds and msgIds.
					return 3;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(0);
					ImageView ii = new ImageView(context);
					ii.setImageDrawable(context.getResources().getDrawable(
							drawableIds[position]));
					ll.addView(ii);
					TextView tv = new TextView(context);
					tv.setText(" "
							+ context.getResources().getText(msgIds[position]));
					tv.setTextColor(context.getResources().getColor(R.color.black));
					tv.setTextSize(12);
					ll.addView(tv);
					return ll;
				}

			};
			sp.setAdapter(ba);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistDialog.class.getName());
		}

	}

	public void show() {
		try {
			super.show();
			getWindow().setSoftInputMode(5);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistDialog.class.getName());
		}

	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.ok:
				// The text is inserted as typed, with no empty or duplicate check.
				String name = wishlistName.getText().toString();
				ContentValues values = new ContentValues();
				values.put("name", name);

				Uri uri = ShopSavvyUserProvider.LISTS_URI;
				resolver.insert(uri, values);
				// Cleared here so the next showing starts empty, because show() does not reset the
				// field.
				wishlistName.setText("");
				InputMethodManager inputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// The token is read before dismiss(), while the field is still attached to a
				// window.
				IBinder token = wishlistName.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(token, 0);
				dismiss();
				break;
			case R.id.cancel:
				// Uses cancel() rather than dismiss(), so any cancel listener set on this dialog
				// also runs.
				cancel();
				break;
			}

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, AddWishlistDialog.class.getName());
		}

	}

	/**
	 * Instance initialisers run right after super(), before the rest of the constructor body, so
	 * these arrays are filled before the adapter reads them even though they are declared last.
	 */
	int[] drawableIds = { R.drawable.u5, R.drawable.u4, R.drawable.u8 };
	int[] msgIds = { R.string.menu_about, R.string.menu_help, R.string.menu_exit };
}
