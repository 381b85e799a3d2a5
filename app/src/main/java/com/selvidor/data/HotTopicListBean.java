/*
 * Parses the "list" array of a JSON response into TopicBean items, which are appended to topicList
 * in array order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotTopicListBean extends BaseDataBean {
    public List<TopicBean> topicList = new ArrayList<TopicBean>();

    public void fromJson(JSONObject object) {
        try {
            final JSONArray jsonArray = JsonUtils.getJSONArray(object, "list");
            final int arrayLength = jsonArray.length();
            // Each call appends without clearing topicList, so a second fromJson on the same
            // instance adds the items again.
            for (int i = 0; i < arrayLength; i++) {
                final TopicBean topicBean = new TopicBean();
                final JSONObject tempobj = (JSONObject) jsonArray.getJSONObject(i);
                topicBean.fromJson(tempobj);
                topicList.add(topicBean);
            }
        } catch (Exception e) {
            // Any exception ends the loop, and items already added stay in the list. Only a
            // non-null message is logged.
            if (e.getMessage() != null)
                Log.e(HotTopicListBean.class.getName(), e.getMessage());
        }
    }
}
