/*
 * Holds a place name for a position: the lnglat string plus a city name and a full name, each read
 * from JSON with an empty string when missing.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

public class LocationNameBean extends BaseDataBean {
    public String lnglat;
    public String cityName;
    public String fullName;

    public void fromJson(JSONObject object) {
        try {
            // lnglat is kept as one string and is not split into numbers here.
            lnglat = JsonUtils.getString(object, "lnglat", "");
            cityName = JsonUtils.getString(object, "cityName", "");
            fullName = JsonUtils.getString(object, "fullName", "");
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(LocationNameBean.class.getName(), e.getMessage());
        }
    }
}
