/*
 * Fills map_list from the "map_list" array of a reply, one MyImageBean per element, in array
 * order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of my photos.
 */
public class MyImagesListBean extends BaseDataBean {
    public ArrayList<MyImageBean> map_list = new ArrayList<MyImageBean>();

    @Override
    public void fromJson(JSONObject object) {
        // Entries are appended, so parsing twice into one bean repeats them. An exception stops at
        // the failing element and leaves the earlier photos in place.
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "map_list");
            for (int i = 0; i < arr.length(); i++) {
                final MyImageBean myImageBean = new MyImageBean();
                myImageBean.fromJson(arr.getJSONObject(i));
                map_list.add(myImageBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MyImagesListBean.class.getName(), e.getMessage());
        }
    }
}
