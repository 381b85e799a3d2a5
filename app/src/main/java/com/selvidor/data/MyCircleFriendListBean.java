/*
 * Turns each element of a reply's "map_list" array into a MyCircleFriendBean and appends it to the
 * list of the same name.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The friends in my circle: my partner and my best friends.
 */
public class MyCircleFriendListBean extends BaseDataBean {
    public ArrayList<MyCircleFriendBean> map_list = new ArrayList<MyCircleFriendBean>();

    @Override
    public void fromJson(JSONObject object) {
        // A parse failure ends the loop early: friends read before it stay in map_list, and the
        // exception's message is logged only if it is non-null.
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "map_list");
            for (int i = 0; i < arr.length(); i++) {
                final MyCircleFriendBean friend = new MyCircleFriendBean();
                friend.fromJson(arr.getJSONObject(i));
                map_list.add(friend);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MyCircleFriendListBean.class.getName(), e.getMessage());
        }
    }
}
