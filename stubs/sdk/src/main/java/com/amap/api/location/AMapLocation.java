// Stand-in for AMap location: an Android location with AMap's error code (0 for a usable fix).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final AMapLocException exception;

    public AMapLocation(Location location) {
        super(location);
        exception = new AMapLocException(0);
    }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        exception = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
