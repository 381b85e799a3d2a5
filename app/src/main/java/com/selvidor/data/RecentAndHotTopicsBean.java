/*
 * Merges two topic arrays from one JSON object into a single topicList, with the recent section
 * first and the hot section after it. The first tag of each section gets a localized heading in
 * recentOrHotTag. This lets one flat list carry both sections and mark where each begins.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentAndHotTopicsBean extends BaseDataBean {
    /**
     * 最新和最热标签数组
     */
    public ArrayList<RecentAndHotTagBean> topicList = new ArrayList<>();

    @Override
    public void fromJson(JSONObject obj) {
        // If anything in the recent section throws, the hot array is never read. topicList then
        // holds only the recent tags parsed so far.
        try {
            // 最新
            JSONArray jsonArray = JsonUtils.getJSONArray(obj, "recentTopicList");
            // For example, with two recent and three hot topics, topicList holds five tags, and
            // the tags at indices 0 and 2 carry the headings.
            for (int i = 0; i < jsonArray.length(); i++) {
                RecentAndHotTagBean topicBean = new RecentAndHotTagBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                topicBean.fromJson(tempobj);
                if (i == 0) {
                    topicBean.recentOrHotTag = TheLApp.getContext().getString(R.string.search_topic_current_tags);
                }
                topicList.add(topicBean);
            }
            // 最热
            jsonArray = JsonUtils.getJSONArray(obj, "hotTopicList");
            for (int i = 0; i < jsonArray.length(); i++) {
                RecentAndHotTagBean topicBean = new RecentAndHotTagBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                topicBean.fromJson(tempobj);
                if (i == 0) {
                    topicBean.recentOrHotTag = TheLApp.getContext().getString(R.string.search_topic_trending_tags);
                }
                topicList.add(topicBean);
            }

        } catch (
                Exception e)

        {
            if (e.getMessage() != null) {
                Log.e(RecentAndHotTopicsBean.class.getName(), e.getMessage());
            }
        }
    }
}
