/*
 * Runs UserInfo.getUserInfo on a background thread with the context given at construction; the
 * task returns nothing and does no work after it finishes.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.UserInfo;

/*通过 UserInfo.getUserInfo(Context context) 获取UID的异步任务*/
public class GetUserIdTask extends AsyncTask<Void,Void,Void>{
	
	private Context context;
	
	//初始化 Context 对象
	public GetUserIdTask(Context context)
	{
		this.context=context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		UserInfo.getUserInfo(context);
		return null;
	}

}
