/*
 * Copies one friend's id, display name and avatar from JSON, using an empty string for any missing
 * key.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A friend in my circle.
 */
public class MyCircleFriendBean extends BaseDataBean {
    public String userId;
    public String nickName;
    public String avatar;

    @Override
    public void fromJson(JSONObject object) {
        // userId is kept as a string here.
        userId = JsonUtils.getString(object, "userId", "");
        nickName = JsonUtils.getString(object, "nickName", "");
        avatar = JsonUtils.getString(object, "avatar", "");
    }
}
