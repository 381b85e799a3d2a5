package com.selvidor.parser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one value of a JSON object without throwing. A null object, a missing key or a JSON null
 * gives the default (null for arrays and objects); numbers sent as strings are read as numbers.
 */
public class JsonUtils {

    public static String getString(JSONObject object, String key, String defValue) {
        if (object == null || object.isNull(key)) {
            return defValue;
        }
        return object.optString(key, defValue);
    }

    public static int getInt(JSONObject object, String key, int defValue) {
        return object == null ? defValue : object.optInt(key, defValue);
    }

    public static long getLong(JSONObject object, String key, long defValue) {
        return object == null ? defValue : object.optLong(key, defValue);
    }

    public static double getDouble(JSONObject object, String key, double defValue) {
        return object == null ? defValue : object.optDouble(key, defValue);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }
}
