/*
 * Sets R.layout.main as the content and does nothing else; any error during creation is logged
 * under TextActivity's class name.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.UserTableService;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.TextActivity;

public class testActivity extends Activity {

	private UserTableService uts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
			View arraymap = new View(this);

    		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, TextActivity.class.getName());

		}

	}


}
