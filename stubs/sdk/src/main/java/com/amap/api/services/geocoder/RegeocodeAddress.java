// Stand-in for AMap search: the address a reverse geocoding finds.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String province;
    private final String city;

    /**
     * A missing part is kept as "".
     */
    public RegeocodeAddress(String province, String city) {
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
