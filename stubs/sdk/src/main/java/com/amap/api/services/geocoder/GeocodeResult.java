// Stand-in for AMap search: the answer to a geocoding query (the app makes none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
