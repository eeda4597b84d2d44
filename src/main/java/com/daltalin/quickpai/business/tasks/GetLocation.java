/*
 * Finds a device location from the last fix cached by GPS or the network provider, trying up to
 * count times. On the first pass it also registers the shared static listener for updates every 60
 * s, so a later call can find a fresher cached fix. The listener unregisters itself after its
 * first update. Each call stores the LocationManager in a static field, which the listener uses
 * for removeUpdates.
 */
package com.daltalin.quickpai.business.tasks;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Returns a last known location and, on the first pass, registers for updates every 60 s until a
 * fix arrives, so later calls can find one.
 */
public class GetLocation {
	private Context context;
	/**
	 * Number of lookup attempts; zero or less skips the loop and returns null.
	 */
	private int count;

	// 定位管理对象
	private static LocationManager locationManager;

	/** 创建监听器 */
	private static final LocationListener locationListener = new LocationListener() {

		// 当设备的位置发生变化时，会触发该方法
		public void onLocationChanged(Location location) {
			// One fix is enough; the next getLocations asks again.
			locationManager.removeUpdates(this);
		}

		// 当设备状态开启时，会触发该方法
		public void onProviderEnabled(String provider) {
			Location location = locationManager.getLastKnownLocation(provider);
		}

		// 当设备状态不可用时，会触发该方法
		public void onProviderDisabled(String provider) {

		}

		// 当设备的状态发生改变，而不影响是否可用，以及不影响当前的定位功能时，会触发该方法
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	public GetLocation(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	/**
	 * 获取经纬度
	 * 
	 * @return
	 */
	public Location getLocations() {

		new HashMap<String, String>();
		String locationProvider;
		// 获得定位管理对象
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置为最大精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 设置为最低功耗
		// This choice is used only when GPS is enabled; otherwise the network provider replaces
		// it.
		String provider = locationManager.getBestProvider(criteria, true);
		// 定义Location对象
		Location location = null;
		// 只有GPS定位或网络定位可用时才获取经纬度
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

			// GPS不可用时改用网络定位
			locationProvider = provider;
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationProvider = LocationManager.NETWORK_PROVIDER;
			}
			// The attempts run back to back without waiting, so later passes help only if a fix
			// lands in the cache in the meantime.
			for (int i = 0; i < count; i++) {
				// 获得上次的坐标, 第一次一般获取不到经纬度
				location = locationManager
						.getLastKnownLocation(locationProvider);

				// 只在第一次循环时注册位置监听
				if (i < 1) {
					locationManager.requestLocationUpdates(
							locationProvider, 60000, 0,
							locationListener);
				}
				// A GPS fix older than 5 × 60 × 1000 = 300000 ms, for example one taken 400000 ms
				// ago, is swapped for the network's cached fix. That replacement may be null,
				// which sends the loop to its next pass.
				if (location != null) {
					// 获取当前的时间
					Long currentTime = System.currentTimeMillis();
					// 获取定位对象的时间
					Long gpsTime = location.getTime();
					// GPS定位结果超过五分钟则改用网络定位
					if (LocationManager.GPS_PROVIDER.equals(locationProvider)
							& (currentTime - gpsTime > 5 * 60 * 1000)) {
						// 获得上次的坐标, 第一次一般获取不到经纬度
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (i < 1) {
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									60000, 0, locationListener);
						}
					}
				} else {
					// With no cached fix and a provider other than network, the network cache is
					// tried as a fallback.
					if (!LocationManager.NETWORK_PROVIDER.equals(locationProvider)) {
						// 获得上次的坐标, 第一次一般获取不到经纬度
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (i < 1) {
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									60000, 0, locationListener);
						}
					}
				}
				if (location != null) {
					break;
				}
			}
		}
		return location;
	}
}
