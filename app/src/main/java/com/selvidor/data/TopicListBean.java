/*
 * Turns each element of the "topicList" array into a TopicBean and appends it to topicList.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of topics found by name.
 */
public class TopicListBean extends BaseDataBean {
    public ArrayList<TopicBean> topicList = new ArrayList<TopicBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "topicList");
            for (int i = 0; i < arr.length(); i++) {
                final TopicBean bean = new TopicBean();
                bean.fromJson(arr.getJSONObject(i));
                topicList.add(bean);
            }
        } catch (Exception e) {
            // On failure the stack trace is printed, and the topics parsed before the bad element
            // stay in the list.
            e.printStackTrace();
        }
    }
}
