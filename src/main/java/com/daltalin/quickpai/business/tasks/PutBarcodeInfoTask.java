/*
 * Reports a scanned barcode to the server by building a ScanBean and posting it as JSON without
 * reading a reply. The bean holds the barcode, the user's identity, a channel id from the chlId
 * string resource, type 1 and, when available, the last known location. When the stored user id is
 * 0, the bean carries IMEI and IMSI instead of a uid, and a GetUserIdTask is started. The network
 * provider's location is tried first, then GPS; with neither, latitude and longitude stay unset.
 * Any exception is logged.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.share.dataobject.ScanBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * 记录扫描条形码信息的异步任务，主要记录条形码、位置等信息到服务器中
 */
public class PutBarcodeInfoTask extends AsyncTask<Void, Void, Void> {

	private String codeValue = null;// 条形码
	private Context context;

	/**
	 * 构造函数，初始化异步任务
	 * @param context Android 上下文对象
	 * @param codeValue 需要记录到服务器上的条形码字符串
	 */
	public PutBarcodeInfoTask(Context context, String codeValue) {
		this.context = context;
		this.codeValue = codeValue;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			ScanBean scanBean = new ScanBean();// 扫码信息
			// A value of 0 selects the IMEI/IMSI branch below.
			int userID = UserInfo.getUserID(context);// 用户ID
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);// 获取手机经纬度
			scanBean.setBarcode(codeValue);
			if (userID == 0) {
				String imei = UserInfo.getIMEI(context);
				// The IMSI lookup is given the IMEI just read.
				String imsi = UserInfo.getIMSI(context, imei);
				scanBean.setImei(imei);
				scanBean.setImsi(imsi);
				// The started task runs apart from this one, so any uid it obtains is not part of
				// this ScanBean.
				GetUserIdTask getUserIdTask = new GetUserIdTask(context);
				getUserIdTask.execute();
			} else {
				scanBean.setUid(userID);
			}
			// The channel id is read from the chlId string resource.
			scanBean.setCell_id(context.getResources().getString(R.string.chlId));
			scanBean.setType(1);// 扫码类型固定为 1
			if (location != null) {
				scanBean.setLatitude(String.valueOf(location.getLatitude()));
				scanBean.setLongitude(String.valueOf(location.getLongitude()));
			} else {
				// 判断是否获取到经纬度，未获取到尝试用GPS获取经纬度
				Location locationGPS = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// With no GPS fix either, the bean is sent without coordinates.
				if (locationGPS != null) {
					scanBean.setLatitude(String.valueOf(locationGPS
							.getLatitude()));
					scanBean.setLongitude(String.valueOf(locationGPS
							.getLongitude()));
				}
			}

			HttpUtils.httpSendDataBodyNoReply(
					"http://i.pricecheck.example/qrscan.do", scanBean.toJsonStr());
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, GetProductInfoTask.class.getName());
		}
		return null;
	}

}
