/*
 * Reads a reply's "adlist" array into AdBean objects, in the server's order. Any exception stops
 * the loop, and the adverts parsed before it stay in the list.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListBean extends BaseDataBean {
    public ArrayList<AdBean> adlist = new ArrayList<AdBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "adlist");
            for (int i = 0; i < arr.length(); i++) {
                final AdBean adBean = new AdBean();
                adBean.fromJson(arr.getJSONObject(i));
                adlist.add(adBean);
            }
        } catch (Exception e) {
            // Only exceptions that carry a message are logged; the others pass silently.
            if (e.getMessage() != null)
                Log.e(AdListBean.class.getName(), e.getMessage());
        }
    }
}
