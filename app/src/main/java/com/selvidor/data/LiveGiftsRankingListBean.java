/*
 * Parses the "data" array into LiveGiftsRankingBean entries. They are appended to rankingUsers in
 * the array's order, so the list keeps the order the response gives.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveGiftsRankingListBean extends BaseDataBean {
    public List<LiveGiftsRankingBean> rankingUsers = new ArrayList<LiveGiftsRankingBean>();

    public void fromJson(JSONObject object) {
        try {
            final JSONArray jsonArray = JsonUtils.getJSONArray(object, "data");
            final int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                final LiveGiftsRankingBean liveGiftRankingBean = new LiveGiftsRankingBean();
                // getJSONObject throws on a non-object element and ends the loop, and entries
                // added earlier remain. Repeated calls append without clearing rankingUsers.
                final JSONObject tempobj = (JSONObject) jsonArray.getJSONObject(i);
                liveGiftRankingBean.fromJson(tempobj);
                rankingUsers.add(liveGiftRankingBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(LiveGiftsRankingListBean.class.getName(), e.getMessage());
        }
    }
}
