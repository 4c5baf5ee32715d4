/*
 * A Runnable that registers one listener for both GPS and network updates, and writes each fix
 * into the config center. A successful registration sets the shared static flag
 * AdsMogoUtil.isRequestLon. This form of requestLocationUpdates needs a thread with a Looper, so
 * run the task on one, such as the main thread.
 */
package com.adsmogo.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

/**
 * 位置监听任务：收到定位后把“纬度,经度”存入配置中心
 */
public class LocationUpdateTask implements Runnable {
	private final LocationManager locationManager;
	private final AdsMogoConfigCenter configCenter;

	public LocationUpdateTask(LocationManager locationManager, AdsMogoConfigCenter configCenter) {
		this.locationManager = locationManager;
		this.configCenter = configCenter;
	}

	@Override
	public void run() {
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// For example, a fix at 23.1, 113.3 stores 23.1,113.3; each new fix from either
				// provider overwrites the last.
				configCenter.setLatitudeAndlongitude(location.getLatitude() + "," + location.getLongitude());
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// Each provider is tried on its own, so a disabled provider or a denied permission only
		// skips that one.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				// Updates are spaced at least 60000 ms and 100 metres apart.
				locationManager.requestLocationUpdates(provider, 60000, 100, listener);
				// Set by the first provider that registers and never reset here; it stays as it
				// was only if both fail.
				AdsMogoUtil.isRequestLon = true;
			} catch (Exception e) {
				L.e(AdsMogoUtil.ADMOGO, "requestLocationUpdates " + provider + " err:" + e);
			}
		}
	}
}
