package com.selvidor.util;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.selvidor.TheLApp;

/**
 * 定位: one fix for the listener, and the last position kept in the prefs the requests read.
 */
public class LocationUtils {

    public static void setUpLocation(AMapLocationListener listener) {
        LocationManagerProxy.getInstance(TheLApp.getContext()).requestLocationData(listener);
    }

    public static void saveLocation(double lat, double lng) {
        ShareFileUtils.setString(ShareFileUtils.LATITUDE, String.valueOf(lat));
        ShareFileUtils.setString(ShareFileUtils.LONGITUDE, String.valueOf(lng));
    }
}
