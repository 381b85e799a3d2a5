// Stand-in for AMap location: hands on to Android's LocationManager for a single fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LocationManagerProxy {

    private static final String TAG = "LocationManagerProxy";
    /**
     * The error code for a failed location (0 is a usable fix).
     */
    private static final int ERROR_CODE_FAILURE_LOCATION = 33;
    private static final long TIMEOUT_MS = 30 * 1000;
    private static final String[] PROVIDERS = {
            LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER
    };

    private static LocationManagerProxy instance;

    private final Context appContext;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationManagerProxy(Context context) {
        appContext = context.getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One instance per application (a new application, as in each test, gets its own). */
    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    /**
     * Answers the listener once, on the main thread: with the last known location of the network,
     * GPS or passive provider, else with the next fix of the first enabled one, else (none enabled,
     * or no fix within 30 s) with an AMapLocation whose error code is not 0.
     */
    public void requestLocationData(final AMapLocationListener listener) {
        try {
            for (String provider : PROVIDERS) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    answer(listener, new AMapLocation(last));
                    return;
                }
            }
            for (final String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    final LocationListener single = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            handler.removeCallbacksAndMessages(this);
                            listener.onLocationChanged(new AMapLocation(location));
                        }
                    };
                    locationManager.requestSingleUpdate(provider, single, Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locationManager.removeUpdates(single);
                            listener.onLocationChanged(new AMapLocation(provider, ERROR_CODE_FAILURE_LOCATION));
                        }
                    }, single, TIMEOUT_MS);
                    return;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "no location provider", e);
        }
        answer(listener, new AMapLocation(LocationManager.NETWORK_PROVIDER, ERROR_CODE_FAILURE_LOCATION));
    }

    private void answer(final AMapLocationListener listener, final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }
}
