/*
 * Keeps a SimpleCursorAdapter and an optional empty-state view current when the observed content
 * changes. Each change requeries the adapter's cursor, tells the adapter its data changed, then
 * shows the empty view when the cursor has no rows and hides it otherwise. The constructor and
 * setAdapter run the same visibility check at once.
 */
package com.daltalin.quickpai.business.common;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class UpdateAdapterContentObserver extends ContentObserver {
	
	private View emptyGraphic;
	private SimpleCursorAdapter adapter;
	
	/**
	 * Shared by all instances and created when the class loads, so onChange is delivered on that
	 * thread's message loop; that thread needs a Looper.
	 */
	static Handler handler = new Handler();
	
	private void flipEmptyImage()
	{
		try{
			if(emptyGraphic != null)	{
				Cursor cursor = adapter.getCursor();
				if(cursor.getCount() == 0)
					emptyGraphic.setVisibility(View.VISIBLE);
				else
					emptyGraphic.setVisibility(View.GONE);
			}
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, UpdateAdapterContentObserver.class.getName());
		}
	}
	
	/**
	 * The adapter must already hold a cursor here, since flipEmptyImage reads its row count
	 * immediately; a failure is only logged.
	 */
	public UpdateAdapterContentObserver(SimpleCursorAdapter adapter, View emptyGraphic) {
		super(handler);
		this.emptyGraphic = emptyGraphic;
		this.adapter = adapter;
		flipEmptyImage();
	}

	public SimpleCursorAdapter getAdapter() {
		try{
			return adapter;
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, UpdateAdapterContentObserver.class.getName());
			return null;
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		try{
			if(adapter != null)
			{
				adapter.getCursor().requery();
				adapter.notifyDataSetChanged();
			
				flipEmptyImage();
			}
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, UpdateAdapterContentObserver.class.getName());
		}
	}

	public void setAdapter(SimpleCursorAdapter adapter) {
		try{
			this.adapter = adapter;
			flipEmptyImage();
		}catch(Exception e)
		{
			ExceptionUtils.printErrorLog(e, UpdateAdapterContentObserver.class.getName());
		}
	}
	
}
