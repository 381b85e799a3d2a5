/*
 * Builds the hotThemeList field from the reply's array of the same name, parsing each element with
 * HotThemeBean.fromJson.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of hot themes.
 */
public class MyTagsBean extends BaseDataBean {
    public ArrayList<HotThemeBean> hotThemeList = new ArrayList<HotThemeBean>();

    @Override
    public void fromJson(JSONObject object) {
        // Any exception, such as a non-object element, ends the loop with the themes parsed so far
        // kept, and logs its message when there is one.
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "hotThemeList");
            for (int i = 0; i < arr.length(); i++) {
                final HotThemeBean hotThemeBean = new HotThemeBean();
                hotThemeBean.fromJson(arr.getJSONObject(i));
                hotThemeList.add(hotThemeBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MyTagsBean.class.getName(), e.getMessage());
        }
    }
}
