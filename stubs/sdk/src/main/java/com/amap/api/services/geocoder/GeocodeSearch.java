// Stand-in for AMap search: reverse geocoding handed on to Android's Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

    private static final String TAG = "GeocodeSearch";
    /**
     * The result code for a lookup that found nothing (0 is success).
     */
    private static final int CODE_NO_RESULT = 1;

    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the point up off the main thread and answers onRegeocodeSearched on the main thread:
     * the address's province (admin area) and city (locality) with code 0, or a null result with a
     * code that is not 0 when nothing is found.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                LatLonPoint point = query.getPoint();
                try {
                    List<Address> addresses = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        result = new RegeocodeResult(new RegeocodeAddress(address.getAdminArea(), address.getLocality()));
                    }
                } catch (IOException e) {
                    Log.e(TAG, "reverse geocoding failed", e);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "reverse geocoding failed", e);
                }
                final RegeocodeResult answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(answer, answer != null ? 0 : CODE_NO_RESULT);
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
