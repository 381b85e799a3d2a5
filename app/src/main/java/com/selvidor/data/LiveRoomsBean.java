/*
 * Parses a page of live rooms. It reads the "cursor" value and the "list" array, parses each
 * element with LiveRoomBean.fromJson and appends it to liveRoomBeans in order, without clearing
 * earlier rooms.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomsBean extends BaseDataBean {
    public ArrayList<LiveRoomBean> liveRoomBeans = new ArrayList<LiveRoomBean>();
    public int cursor;

    public void fromJson(JSONObject object) {
        try {
            final JSONArray jsonArray = JsonUtils.getJSONArray(object, "list");
            // cursor is read before the loop, so it keeps its value even if a later element fails.
            cursor = JsonUtils.getInt(object, "cursor", 0);
            final int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                final LiveRoomBean liveRoomBean = new LiveRoomBean();
                // A non-object element throws here and ends the loop, keeping the rooms already
                // added. A room whose own parse fails midway is still added with only some fields
                // set.
                final JSONObject tempobj = (JSONObject) jsonArray.getJSONObject(i);
                liveRoomBean.fromJson(tempobj);
                liveRoomBeans.add(liveRoomBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(LiveRoomsBean.class.getName(), e.getMessage());
        }
    }
}
