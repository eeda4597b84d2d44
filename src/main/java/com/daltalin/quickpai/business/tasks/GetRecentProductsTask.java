/*
 * Keeps polling a remote feed of recent scans and appends one item at a time to a list.
 * doInBackground loops while the static keepGoing flag is set, pausing 1.5 seconds between rounds.
 * Each round opens a new HttpClient, fetches a random scan as JSON, turns it into a RecentScanItem
 * with getProduct and publishes it. getProduct also downloads the thumbnail through the same
 * client. onProgressUpdate adds each non-null item to the adapter, which is held weakly. The
 * static shutdown method stops or re-arms every instance at once.
 */
package com.daltalin.quickpai.business.tasks;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.adapter.RecentScansAdapter;
import com.daltalin.quickpai.business.bean.RecentScanItem;
import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecentProductsTask extends AsyncTask<Void, RecentScanItem, Void> {

	/**
	 * Replaced at the start of each round and shut down at its end; downloadImage reads this
	 * field, so it only works while a round's client is open.
	 */
	private HttpClient client;
	
	private Geocoder coder;
	
	private WeakReference<RecentScansAdapter> adapter;

	private String unknownlocation;//没有设置的地理位置信息
	
	/**
	 * Static and volatile so that shutdown, called from another thread, is seen by the polling
	 * loop of any instance. After shutdown(true), a new task leaves its loop at once unless
	 * shutdown(false) is called first.
	 */
	private static volatile boolean keepGoing = true;

	private static final String PRODUCT_ID_KEY 		= "ProductID";
	private static final String PRODUCT_TITLE_KEY 	= "ProductTitle";
	private static final String CHEAPEST_PRICE 		= "CheapestOfferPrice";
	private static final String CITY 				= "City";
	private static final String STATE 				= "State";
	private static final String LAT 				= "lat";
	private static final String LON 				= "lon";

	public GetRecentProductsTask(Geocoder geocoder, RecentScansAdapter recentScansAdapter) {
		super();
		coder = geocoder;
		//用WeakReference 持有 recentScansAdapter
		adapter = (new WeakReference<RecentScansAdapter>(recentScansAdapter));
	}

	/**
	 * Returns null instead of throwing when the request or decoding fails; the failure is only
	 * logged.
	 */
	private Drawable downloadImage(String urlStr) throws Exception {
		BitmapDrawable result = null;
		try {
			HttpGet get = new HttpGet(urlStr);
			HttpResponse response = client.execute(get);
			InputStream in = response.getEntity().getContent();

			try {
				result = new BitmapDrawable(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetRecentProductsTask.class.getName());
		}
		return result;
	}

	protected Void doInBackground(Void... urls) {
		try {
			while (keepGoing) {
				//获取 HttpClient
				client = (HttpClient) new DefaultHttpClient();
				//urlStr 随机生产的网络地址
				String urlStr = "http://live.shopsavvy.mobi/slosh/scansclean/random.json";

				//把网络地址传进HttpGet
				HttpGet get = new HttpGet(urlStr);

				HttpResponse response = null;
				//http响应
				try {
					//客户端执行   把HttpGet传递过去   返回服务返回的Http响应
					response = client.execute(get);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// With no response the client is released and the round is retried after 1.5
				// seconds without publishing anything.
				if (response == null) {
					client.getConnectionManager().shutdown();
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
					}
					continue;
				}

				InputStream in = null;
				try {
					//获取entity的Content
					in = response.getEntity().getContent();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				
				 //读取服务器返回的状态码
				int status = response.getStatusLine().getStatusCode();

				byte[] buffer = new byte[1024];
				JSONObject json;
				int length;
				try {
					// The whole body is read into memory in 1 KB chunks and decoded as UTF-8
					// before parsing.
					while (true) {
						length = in.read(buffer);
						if (length == -1) {
							break;
						}
						//连缀
						result.write(buffer, 0, length);
					}
					json = new JSONObject(result.toString("utf8"));
					//调用产品
					RecentScanItem rsi = getProduct(json);
					//存到items数组里
					RecentScanItem[] items = new RecentScanItem[1];
					items[0] = rsi;
					//publishProgress在doInBackground方法中执行，
					//使用publishProgress(progress1, progress2 ...) 后，
					//系统就会自动调用onProgressUpdate(progress1, progress2 ...)
					//方法来更新进度。
					publishProgress(items);
					//保持1.5秒
					try {
						// Interrupts are swallowed, so an interrupt neither shortens the pause nor
						// ends polling; stopping relies on keepGoing.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					// Shut down in finally so each round releases its connections even after a
					// parse failure; getProduct has already used this client for the image by this
					// point.
					client.getConnectionManager().shutdown();
				}
			}

			return null;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetRecentProductsTask.class.getName());
		}
		return null;
	}

	/**
	 * 根据搜索到的网站返回的json获得RecentScanItem对象
	 */
	public RecentScanItem getProduct(JSONObject json) throws Exception {
		RecentScanItem rsi = null;

		try {
			rsi = new RecentScanItem();
			String id="" ;
			String city;
			String state;
			
			// A missing ProductID, ProductTitle, City or State makes getString throw, which is
			// logged and yields null; a null CheapestOfferPrice also yields null.
			id = json.getString(PRODUCT_ID_KEY);
			String name = json.getString(PRODUCT_TITLE_KEY);
			if (json.isNull(CHEAPEST_PRICE)) {
				
				return null;
			}
			//设置id
			rsi.id = id;
			//设置名称
			rsi.mTitle = name;
			//设置最便宜的价格
			String price = json.getString(CHEAPEST_PRICE);
			//城市
			city = json.getString(CITY);
			//省份
			state=json.getString(STATE);
			// The combined "city, state" text set here is overwritten below, so the final location
			// is the city alone or unknownlocation.
			if(city!=null&&state!=null&&city.length()!=0&&state.length()!=0){
				rsi.location = String.valueOf(city)+", "+state;
			}
			
			// The timestamp is the moment the record was parsed on the device, not a time taken
			// from the feed.
			long ts = System.currentTimeMillis();
			rsi.timestamp = ts;
			// Only the part before the first period is kept: "12.99" becomes "12", and "15" with
			// no period stays "15".
			int indexOfPeriod = price.indexOf(".");
			String dollarAmount = indexOfPeriod < 0 ? price : price.substring(0, indexOfPeriod);
			rsi.cheapestOffer = dollarAmount;
			String urlStr = "http://images.shopsavvy.mobi/products/" + id
					+ "/image.thumbnail";
			// The thumbnail is fetched synchronously on the worker thread, and mImage is null when
			// that download fails.
			Drawable d = downloadImage(urlStr);
			rsi.mImage = d;

			if(city!=null&&city.length()!=0){
				rsi.location = city;
			}else{
				rsi.location = unknownlocation;
			}
			
			return rsi;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetRecentProductsTask.class.getName());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(RecentScanItem... values) {
		try {
			// Items are added on the UI thread only while the adapter is still reachable and the
			// published value is non-null.
			if (adapter.get() != null && values != null && values.length != 0 &&values[0]!=null) {
				
				RecentScansAdapter localAdapter = adapter.get();
				//为列表添加元素 （添加到list的头或尾根据add的实现方式）
				localAdapter.add(values[0]);
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetRecentProductsTask.class.getName());
		}
	}
	//供其他类停止或继续轮询
	public static void shutdown(boolean isShutdown) {
		keepGoing = !isShutdown;
	}

}
