/*
 * Fills tags with one TagBean per element of the reply's "tags" array, appending them in array
 * order.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The tags a new user is offered to follow.
 */
public class RecommendTagsBean extends BaseDataBean {
    public ArrayList<TagBean> tags = new ArrayList<TagBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "tags");
            for (int i = 0; i < arr.length(); i++) {
                final TagBean bean = new TagBean();
                bean.fromJson(arr.getJSONObject(i));
                tags.add(bean);
            }
        } catch (Exception e) {
            // A failure stops the loop, keeps the tags already added and prints the stack trace
            // rather than logging it.
            e.printStackTrace();
        }
    }
}
