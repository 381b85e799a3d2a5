/*
 * Reads the four totals first and then the "map_list" array into FriendsBean objects. Because the
 * totals come first, a failure in the array still leaves them set, and the friends parsed before
 * the failure stay in the list.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of friends, followed users or fans, with the user's four totals.
 */
public class FriendsListBean extends BaseDataBean {
    public int friendTotal;
    public int followersTotal;
    public int fansTotal;
    public int likeTotal;
    public ArrayList<FriendsBean> map_list = new ArrayList<FriendsBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            // Each total is 0 when its key is missing.
            friendTotal = JsonUtils.getInt(object, "friendTotal", 0);
            followersTotal = JsonUtils.getInt(object, "followersTotal", 0);
            fansTotal = JsonUtils.getInt(object, "fansTotal", 0);
            likeTotal = JsonUtils.getInt(object, "likeTotal", 0);
            final JSONArray arr = JsonUtils.getJSONArray(object, "map_list");
            for (int i = 0; i < arr.length(); i++) {
                final FriendsBean friendsBean = new FriendsBean();
                friendsBean.fromJson(arr.getJSONObject(i));
                map_list.add(friendsBean);
            }
        } catch (Exception e) {
            // Only exceptions with a message are logged. The error is otherwise swallowed, and the
            // caller gets a partly filled bean.
            if (e.getMessage() != null)
                Log.e(FriendsListBean.class.getName(), e.getMessage());
        }
    }
}
