/*
 * Parses the "tags" array of a JSON object into SimpleTagBean items, appending one to popularTags
 * for each element in array order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularTagsBean extends BaseDataBean {
    /**
     * 热门标签数组
     */
    public List<SimpleTagBean> popularTags = new ArrayList<>();

    /**
     * Items are appended, not replaced, so a second call on the same instance keeps the earlier
     * tags as well. If an element is not an object, getJSONObject throws and the loop stops there.
     * Tags parsed before it are kept, and the error is logged.
     */
    public void fromJson(JSONObject obj) {
        try {
            JSONArray jsonArray = JsonUtils.getJSONArray(obj, "tags");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                SimpleTagBean topicBean = new SimpleTagBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                topicBean.fromJson(tempobj);
                popularTags.add(topicBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(PopularTagsBean.class.getName(), e.getMessage());
            }
        }
    }
}
