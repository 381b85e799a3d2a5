// Stand-in for AMap location: the outcome of a location request.
package com.amap.api.location.core;

public class AMapLocException {

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @return 0 when the location is usable
     */
    public int getErrorCode() {
        return errorCode;
    }
}
