/*
 * Shows keyword search results from a list of KeySearchBean, where each bean's property selects
 * the row form. Property 0 is a product with image, name and price, 1 shows only the name, and 2
 * fills only the moreName text. The no-picture preference is read once in the constructor, so a
 * changed setting needs a new adapter. In that mode, product images stay as placeholders until the
 * image is tapped, which flags the bean and starts DonwKeySeerchImageNoPictureTask with this
 * adapter; flagged beans then show their stored image bytes.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.tasks.DonwKeySeerchImageNoPictureTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.share.dataobject.KeySearchBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	/**
	 * Replaced by the caller's list in the constructor, and getData returns that same list.
	 */
	private List<KeySearchBean> data = new ArrayList<KeySearchBean>();
	ViewHolder holder = null;
	private LayoutInflater mInflater;
	private Context context;
	private boolean noPic;

	public SearchListAdapter(Context context, List<KeySearchBean> data) {
	    try {
	      this.mInflater = LayoutInflater.from(context);
	      this.data = data;
	      this.context = context;

	      SharedPreferences sharedPreferences =
	    	        PreferenceManager.getDefaultSharedPreferences(context);
	    	    noPic = sharedPreferences.getBoolean("preferences_no_picture",
	    	        false);
	    	    
	    } catch (Exception ex) {
	      ExceptionUtils.printErrorLog(ex, SearchListAdapter.class.getName());
	    }
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public KeySearchBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	public List<KeySearchBean> getData() {
		return data;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.key_word_compare_item,
						null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.product_image);
				holder.smName = (TextView) convertView
						.findViewById(R.id.product_name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.moreName = (TextView) convertView
						.findViewById(R.id.more_name);
				holder.imageLinear = (LinearLayout) convertView
						.findViewById(R.id.key_id);
				holder.clickText = (TextView) convertView.findViewById(R.id.click_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final KeySearchBean keySearchBean = data
					.get(position);
			// Every part is hidden first because a recycled row may have shown a different
			// property. Each branch below turns on only what it needs.
			holder.image.setVisibility(View.GONE);
			holder.imageLinear.setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.moreName.setVisibility(View.GONE);
			holder.smName.setVisibility(View.GONE);
			holder.clickText.setVisibility(View.GONE);

			// A property other than 0, 1 or 2 leaves the row with everything hidden.
			if (keySearchBean.getProperty() == 0) {
				holder.image.setVisibility(View.VISIBLE);
				holder.imageLinear.setVisibility(View.VISIBLE);
				holder.price.setVisibility(View.VISIBLE);
				holder.smName.setVisibility(View.VISIBLE);

				if (noPic) {
					holder.imageLinear.requestFocus();
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The flag is set before the task starts, so the next bind of this
							// bean takes the image branch even while loading.
							keySearchBean.setGetPicture(true);
							DonwKeySeerchImageNoPictureTask keySeerchImageNoPictureTask = 
									   new DonwKeySeerchImageNoPictureTask(context, SearchListAdapter.this);
							keySeerchImageNoPictureTask.execute(new String[0]);
						}
					};
					// Flagged beans are no longer clickable, and without stored bytes they keep
					// the placeholder and the tap hint.
					if(keySearchBean.isGetPicture()){
						holder.image.setClickable(false);
						if (keySearchBean.getProductImage() != null
								&& keySearchBean.getProductImage().length > 0) {

							byte[] bytes = keySearchBean.getProductImage();  
							Drawable localDrawable;  
							if (bytes != null && bytes.length > 0) {  
								ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(bytes);  
								// Decodes the stored bytes through BitmapDrawable's stream
								// constructor, then wraps the bitmap again as the image
								// background.
								Bitmap localBitmap = new BitmapDrawable(localByteArrayInputStream)  
								.getBitmap();  
								localDrawable = new BitmapDrawable(localBitmap);  
				
								holder.image.setBackgroundDrawable(localDrawable);							
				
								try {  
									localByteArrayInputStream.close();
								} catch (IOException e) {  
									e.toString();
								}
								holder.clickText.setVisibility(View.GONE);
							} else {
								holder.image
										.setBackgroundResource(R.drawable.product_small_pic);
								holder.clickText.setVisibility(View.VISIBLE);
							}
						} else {
							holder.image
									.setBackgroundResource(R.drawable.product_small_pic);
							holder.clickText.setVisibility(View.VISIBLE);
						}
					}else{
						// Unflagged beans get the placeholder, the tap hint and the click listener
						// that fetches images.
						holder.image
						.setBackgroundResource(R.drawable.product_small_pic);
						holder.clickText.setVisibility(View.VISIBLE);
						holder.image.setOnClickListener(onClickListener);		
					}
				} else {
					// With pictures on, stored bytes are shown when present and the placeholder
					// otherwise. The tap hint stays hidden from the reset above.
					if (keySearchBean.getProductImage() != null
							&& keySearchBean.getProductImage().length > 0) {

						Drawable localDrawable;  
			                byte[] bytes = keySearchBean.getProductImage();  
			  
			                if (bytes != null && bytes.length > 0) {  
			                    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(bytes);  
			                    Bitmap localBitmap = new BitmapDrawable(localByteArrayInputStream)  
			                            .getBitmap();  
			                    localDrawable = new BitmapDrawable(localBitmap);  
			    
			                    holder.image.setBackgroundDrawable(localDrawable);							
			    
			                    try {  
			                        localByteArrayInputStream.close();  
			                    } catch (IOException e) {  
			                    	e.toString();
			                    }  
			    
			                } else {  
			                    holder.image.setBackgroundResource(R.drawable.product_small_pic);   
			                }  
					} else {
						holder.image
								.setBackgroundResource(R.drawable.product_small_pic);
					}
				}
				// A focusable child in a ListView row stops the row itself from receiving item
				// clicks, so the image is made non-focusable.
				if (holder.image.isFocusable()) {
					holder.image.setFocusable(false);
				}
				holder.smName.setText(String.valueOf(keySearchBean.getName()));
				
				String pri = keySearchBean.getPrice();
				// A null or empty price hides the price view. Otherwise it is shown with the
				// currency sign, so "99" shows as ￥99.
				if (!(pri == null || pri.equals(""))) {
					holder.price.setVisibility(View.VISIBLE);
					holder.price.setText(String.valueOf("￥"+pri));
				} else {
					holder.price.setVisibility(View.GONE);
				}
			} else if (keySearchBean.getProperty() == 1) {// 显示小类搜索
				holder.smName.setVisibility(View.VISIBLE);
				holder.smName.setText(String.valueOf(keySearchBean.getName()));
			} else if (keySearchBean.getProperty() == 2) {// 显示更多
				holder.moreName.setVisibility(View.VISIBLE);
				holder.moreName.setText(String.valueOf(keySearchBean.getName()));
			}
	   } catch (Exception e) {
		   ExceptionUtils.printErrorLog(e, SearchListAdapter.class.getName());
	   }
		return convertView;
	}

	/**
	 * Child views of one row, kept as the row's tag so recycled rows reuse them.
	 */
	public final class ViewHolder {
		public ImageView image;
		public TextView smName;
		public TextView moreName;
		public TextView price;
		public LinearLayout imageLinear;
		public TextView clickText;
	}
}
