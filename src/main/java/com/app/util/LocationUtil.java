/*
 * Returns the last known location from GPS, or from the network provider when GPS has none, or
 * null when neither has one; no new fix is requested.
 */
package com.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 本机位置：GPS 最近一次定位，没有时取网络定位；都没有为 null
 */
public class LocationUtil {
	/**
	 * The caller must hold location permission; without it getLastKnownLocation throws
	 * SecurityException.
	 */
	@SuppressWarnings("MissingPermission")
	public static Location getLastLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}
}
