/*
 * Reads the like count and the "matchList" array from a JSON response. Each element is parsed into
 * a MatchBean and appended to matchBeans in order, without clearing earlier entries.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeCountBean extends BaseDataBean {
    public int likeCount;
    public ArrayList<MatchBean> matchBeans = new ArrayList<MatchBean>();

    public void fromJson(JSONObject object) {
        try {
            likeCount = JsonUtils.getInt(object, "likeCount", 0);
            // parse matchBeans
            final JSONArray jsonArray = JsonUtils.getJSONArray(object, "matchList");
            // A non-object element makes getJSONObject throw, which ends the loop. Matches added
            // earlier and likeCount, which is already set, are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                final MatchBean matchBean = new MatchBean();
                matchBean.fromJson(jsonArray.getJSONObject(i));
                matchBeans.add(matchBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(LikeCountBean.class.getName(), e.getMessage());
        }
    }

}
