/*
 * Downloads pictures for whatever rows a BaseAdapter holds, choosing the URL getter and the setter
 * by each item's runtime type: StoreAvgPrice, ShopBean, PhoneCouponBean or UserShareBean. Shop
 * pictures are first looked up by shop name in the local ProductTableService. After a download
 * they are written back there, so later runs read them locally. Each stored image is followed by
 * publishProgress, and onProgressUpdate calls notifyDataSetChanged on the UI thread, so rows
 * redraw as images arrive rather than at the end.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.dataobject.PhoneCouponBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ShopBean;
import com.daltalin.quickpai.compareprice.share.dataobject.StoreAvgPrice;
import com.daltalin.quickpai.compareprice.share.dataobject.UserShareBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

//为适配器中的各类条目下载图片，商店图片优先从本地数据库读取
public class DownAdapterImageTask extends AsyncTask<String, Void, Void> {
	
	private BaseAdapter baseAdapter;
	/**
	 * Built from the constructor's context. It is used both to read and to save shop images keyed
	 * by shop name.
	 */
	private ProductTableService productService;

	public DownAdapterImageTask(Context context,
			BaseAdapter adapter) {
		this.baseAdapter = adapter;
		productService = new ProductTableService(context);
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			for (int i = 0; i < baseAdapter.getCount(); i++) {
				Object item = baseAdapter.getItem(i);
				// imagePath stays empty for shops found locally and for items of any other type.
				// The empty-string check below then skips the network step for them.
				String imagePath = "";
				if(item instanceof StoreAvgPrice){
					imagePath = ((StoreAvgPrice)item).getLogo();
				} else if(item instanceof ShopBean){
					// When a shop image is found locally, the bytes are set and published at once,
					// with no download.
					byte[] image = productService.queryShopImage(((ShopBean)item).getName());
					if(image!=null){
						((ShopBean)item).setShopImage(image);
						publishProgress();
					} else {
						imagePath = ((ShopBean)item).getLogo();
					}
				} else if(item instanceof PhoneCouponBean){
					imagePath = ((PhoneCouponBean)item).getPic();
				} else if(item instanceof UserShareBean){
					imagePath = ((UserShareBean)item).getUlogo();
				}
				
				InputStream stream = null;
				try {
					// 获取图片资源
					if (imagePath != null && !imagePath.equals("")) {
						stream = HttpUtils.httpGetData(imagePath);
						if (stream != null) {
							byte[] bytes = StringUtils.inputStreamToByte(stream);
							stream.close();
							// A second type dispatch decides where the downloaded bytes go,
							// mirroring the one that picked the URL.
							if(item instanceof StoreAvgPrice){
								((StoreAvgPrice)item).setBrandImage(bytes);
							} else if(item instanceof ShopBean){
								((ShopBean)item).setShopImage(bytes);
								// The downloaded shop bytes are saved under the shop's name, so
								// the queryShopImage lookup above finds them next time.
								productService.insertShopImage(((ShopBean)item).getName(), bytes);
							} else if(item instanceof PhoneCouponBean){
								// Coupon images are decoded into a Bitmap here on the worker
								// thread. The other types keep the raw bytes.
								ByteArrayInputStream imageStream=new ByteArrayInputStream(bytes); 
								BitmapDrawable bd=new BitmapDrawable(imageStream);
								Bitmap	bitmap=bd.getBitmap(); 
								((PhoneCouponBean)item).setBitmappic(bitmap);
							} else if(item instanceof UserShareBean){
								((UserShareBean)item).setArrybyteLogo(bytes);
							}
							stream.close();
						}
						// Called whenever a non-empty path was tried, even if httpGetData returned
						// null, so the list may refresh with no new image.
						publishProgress();
					}
					
				} catch (IllegalStateException e) {
				
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwOffLineImageNoPictureTask.class.getName());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		try {
			baseAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e,
					DonwOffLineImageNoPictureTask.class.getName());
		}
	}

	/**
	 * Nothing to do at the end, because the list is already refreshed after each item through
	 * onProgressUpdate.
	 */
	@Override
	protected void onPostExecute(Void result) {
	}

}
