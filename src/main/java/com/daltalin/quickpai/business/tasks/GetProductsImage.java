/*
 * Downloads one image from the URL given to execute, showing a spinner dialog meanwhile, and
 * reports the outcome to the Handler passed in.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.daltalin.quickpai.business.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;

public class GetProductsImage extends AsyncTask<String, Void, BitmapDrawable>{
	private Context context;
    private ProgressDialog pBar;
    Handler handler;
	
	public GetProductsImage(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		pBar = new ProgressDialog(context);
	}
	
	@Override
	protected BitmapDrawable doInBackground(String... params){
		Bitmap bitMap = null; 
		try {
			// The result reaches the caller through the handler, not onPostExecute: what 0 carries
			// the BitmapDrawable in obj, 1 signals an IOException and 2 an IllegalStateException,
			// the last two with no payload.
			InputStream picInput = HttpUtils.httpGetData(params[0]);
			//解析图片
			bitMap = BitmapFactory.decodeStream(picInput);
			picInput.close();
			
			Message message = Message.obtain(handler, 0);
			message.obj = new BitmapDrawable(bitMap);
			message.sendToTarget();
			
		} catch(IllegalStateException e){
			Message message = Message.obtain(handler, 2);
			message.sendToTarget();
			e.toString();
		}catch (IOException e) {
			Message message = Message.obtain(handler, 1);
			message.sendToTarget();
			e.toString();
		}
		// A drawable is returned even after a failure, wrapping a null bitmap; onPostExecute only
		// uses the completion to dismiss the dialog.
		BitmapDrawable bitD = new BitmapDrawable(bitMap);
		
		return bitD;
	}
	
	@Override
	protected void onPostExecute(BitmapDrawable result) {
		super.onPostExecute(result);
		pBar.dismiss();
	}
	
	@Override
	protected void onPreExecute(){
		pBar.setTitle("温馨提示");  
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
        pBar.setMessage("正在获取图片，请稍候···！");  
        pBar.show();  
	}
}
