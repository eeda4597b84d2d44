/*
 * Downloads the reviews of one product and stores them through the app's content provider.
 * onPreExecute shows the caller's progress dialog. doInBackground builds the request URL from the
 * product id, parses the Reviews array of the JSON reply and bulk-inserts one row per review.
 * onPostExecute dismisses the dialog, shows an error dialog when any step threw, and then asks the
 * activity to redisplay either way. encounteredException is the only signal carried from the
 * worker thread to that UI step.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.db.ShopSavvyProductsProvider;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.CommentBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;
import com.daltalin.quickpai.compareprice.ui.acitvity.ReviewsActivity;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReviewsTask extends AsyncTask<Long, Void, Void>{

	/**
	 * Key names looked up in each review object of the reply.
	 */
	public static final String AUTHOR 	= "Author";
	public static final String RATING 	= "Rating";
	public static final String LINK 	= "Link";
	public static final String CONTENT 	= "Content";
	public static final String SOURCE 	= "Source";
	public static final String TIMESTAMP= "Timestamp";
	public static final String SUMMARY 	= "Summary";
	
	private static final String urlStart="http://api.shopsavvy.mobi/4/products/";
	private static final String urlEnding="/reviews.json";
	
	private boolean encounteredException=false;
	private int httpCallStatus=0;
	
	private Context mCtx;
	private ReviewsActivity mActivity;
	private ProgressDialog mProgressDialog;
	private long productId;
	
	public GetReviewsTask(Context ctx, ProgressDialog pd, ReviewsActivity activity){
		mCtx = ctx;
		mProgressDialog = pd;
		mActivity = activity;
	}
	
	/**
	 * Copies one key as a string into the given column: absent or JSON-null keys become SQL NULL,
	 * so {"Rating": 4} stores "4" and {"Author": null} stores NULL. Any other failure is logged
	 * and the column is left unset.
	 */
	private void addToContentValues(JSONObject iTemToDetail,String key,ContentValues cv,String columnName) throws JSONException{
		try{
			if(!iTemToDetail.has(key) || iTemToDetail.isNull(key)){
				cv.putNull(columnName);
			}else{
				String temp = iTemToDetail.getString(key);
				cv.put(columnName, temp);
			}
		}catch(Exception e){
			ExceptionUtils.printErrorLog(e, GetReviewsTask.class.getName());
		}
	}
	
	/**
	 * 这个应该从服务器端拉取用户评论信息
	 */
	@Override
	protected Void doInBackground(Long... params) {
		try{
			// Only the first argument is read, so execute must be given the product id.
			productId = params[0];
			//拼装拉取用户的网址
			StringBuilder url = new StringBuilder("http://" + System.getProperty("quickpai.comment.server", "192.168.1.215:8080") + "/parity/comment/get.do");
			CommentBean commentBean = new CommentBean();
			commentBean.setStar(0);
			
			// The unary plus keeps productId numeric before concatenation; for id 42 the URL ends
			// in get.do42/reviews.json.
			url.append(+productId+"/reviews.json");
			
			try{
				//把网址传递过去
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url.toString());
				String body = EntityUtils.toString(client.execute(get).getEntity(), "UTF-8");
				// 存入该商品的评论, 下载时间为现在
				JSONArray reviews = new JSONObject(body).getJSONArray("Reviews");
				// The array is sized from the reply, so an empty Reviews array leads to a
				// bulkInsert of zero rows; each row gets its own download time in milliseconds.
				ContentValues[] values = new ContentValues[reviews.length()];
				for (int i = 0; i < values.length; i++) {
					JSONObject review = reviews.getJSONObject(i);
					values[i] = new ContentValues();
					addToContentValues(review, AUTHOR, values[i], "author");
					addToContentValues(review, RATING, values[i], "rating");
					addToContentValues(review, LINK, values[i], "linkurl");
					addToContentValues(review, CONTENT, values[i], "content");
					addToContentValues(review, SOURCE, values[i], "source");
					addToContentValues(review, SUMMARY, values[i], "summary");
					values[i].put("timedownloaded", System.currentTimeMillis());
				}
				// All rows go in one bulkInsert call against the reviews URI derived from the
				// product's URI.
				mCtx.getContentResolver().bulkInsert(ShopSavvyProductsProvider.getReviewUri(
						ShopSavvyProductsProvider.getUriForProduct(productId)), values);
			}catch (Exception e) {
				// A failure in the request, the parsing or the insert sets the flag that makes
				// onPostExecute show the error dialog.
				encounteredException = true;
				ExceptionUtils.printErrorLog(e, GetReviewsTask.class.getName());
			}
		}catch (Exception e) {
			encounteredException = true;
			ExceptionUtils.printErrorLog(e, GetReviewsTask.class.getName());
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try{
			mProgressDialog.dismiss();
			if (encounteredException){
				AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
				builder.setTitle("Sorry");
				builder.setMessage(mCtx.getResources().getString(R.id.field_edit));
				builder.show();
			}
			// showAll runs after failures too, so the activity is refreshed whether or not new
			// reviews were stored.
			if (mActivity!= null){
				mActivity.showAll();
			}
		}catch(Resources.NotFoundException e){
			ExceptionUtils.printErrorLog(e, GetReviewsTask.class.getName());
		}
	}

	/**
	 * The dialog passed to the constructor is shown here before the request and dismissed in
	 * onPostExecute.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog.show();
	}
}
