/*
 * Implements DataObjectInterface with a private Bitmap. Both interface methods return null. This
 * is a separate class from the shared UserBean used by UserTableService.
 */
package com.daltalin.quickpai.compareprice.dataobject;

import android.graphics.Bitmap;

import com.daltalin.quickpai.compareprice.share.classinterface.DataObjectInterface;

public class UserBean implements DataObjectInterface {
	private Bitmap bitmappic;

	@Override
	public UserBean initWithJsonStr(String jsonstr) {
		return null;
	}

	@Override
	public String toJsonStr() {
		return null;
	}
}
