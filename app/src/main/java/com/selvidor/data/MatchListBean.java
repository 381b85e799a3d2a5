/*
 * Parses the "matchList" array into MatchBean objects in order. Any exception stops the loop,
 * prints its stack trace and leaves the users read so far.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The users the match page offers, in order.
 */
public class MatchListBean extends BaseDataBean {
    /**
     * Only appended to, so calling fromJson twice on one bean repeats the users.
     */
    public ArrayList<MatchBean> matchList = new ArrayList<MatchBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "matchList");
            for (int i = 0; i < arr.length(); i++) {
                final MatchBean bean = new MatchBean();
                bean.fromJson(arr.getJSONObject(i));
                matchList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
