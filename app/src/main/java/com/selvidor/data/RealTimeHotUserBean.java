/*
 * Reads one active user's int id, display name and avatar from JSON, defaulting to 0 or an empty
 * string when a key is absent.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A user active right now.
 */
public class RealTimeHotUserBean extends BaseDataBean {
    public int userId;
    public String nickName;
    public String avatar;

    @Override
    public void fromJson(JSONObject object) {
        userId = JsonUtils.getInt(object, "userId", 0);
        nickName = JsonUtils.getString(object, "nickName", "");
        avatar = JsonUtils.getString(object, "avatar", "");
    }
}
