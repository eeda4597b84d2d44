/*
 * Shows the about screen with three tappable items, which the single onClick dispatches by view
 * ID. Back closes the screen, the contact row hands an address to an email app, and the link row
 * opens a fixed page in MyBrowserActivity. Errors in setup or handling are logged, not thrown.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class NewAboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.about);

			ImageView backImg = (ImageView) findViewById(R.id.key_back);
			backImg.setOnClickListener(this);

			LinearLayout openEmail = (LinearLayout) findViewById(R.id.contact_email);
			openEmail.setOnClickListener(this);

			LinearLayout openUrl = (LinearLayout) findViewById(R.id.open_url);
			openUrl.setOnClickListener(this);
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, NewAboutActivity.class.getName());
		}

	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.key_back:
					finish();
					break;
				case R.id.contact_email:
					Intent intent1 = new Intent(android.content.Intent.ACTION_SEND,
							Uri.parse("mailto:"));
					String email = "service@mail.example";
					intent1.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { email });
					// setType clears the mailto data passed to the constructor, so the receiving
					// app is matched on the text/plain type, and the address travels only in
					// EXTRA_EMAIL.
					intent1.setType("text/plain"); // 普通文本
					startActivity(intent1);
					break;
				case R.id.open_url:

					Uri uri = Uri.parse("http://m.shop.example");
					// The in-app browser receives the page address through the "url" extra rather
					// than as intent data.
					Intent intent = new Intent(this, MyBrowserActivity.class);
					intent.putExtra("url", "http://m.shop.example/");
					startActivity(intent);
					break;
			}
		} catch (Exception e) {
			ExceptionUtils
					.printErrorLog(e, NewAboutActivity.class.getName());
		}
	}
}
