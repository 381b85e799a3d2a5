/*
 * Copies one nearby user's profile fields from JSON, with 0 or an empty string for each missing
 * key.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A user near me. timestamp and filterType are set when the list is cached.
 */
public class NearUserBean extends BaseDataBean {
    public int userId;
    public String nickName;
    public String avatar;
    public String roleName;
    public int age;
    public int online;
    public int level;
    public int verifyType;
    public String intro;
    public String distance;
    /**
     * fromJson never sets timestamp or filterType, so they stay null after parsing until they are
     * assigned elsewhere.
     */
    public String timestamp;
    public String filterType;

    @Override
    public void fromJson(JSONObject object) {
        // userId is an int, the type the block-list filter in NearUserListBean compares against.
        userId = JsonUtils.getInt(object, "userId", 0);
        nickName = JsonUtils.getString(object, "nickName", "");
        avatar = JsonUtils.getString(object, "avatar", "");
        // Unlike the other string fields, a missing roleName defaults to "0" rather than an empty
        // string.
        roleName = JsonUtils.getString(object, "roleName", "0");
        age = JsonUtils.getInt(object, "age", 0);
        online = JsonUtils.getInt(object, "online", 0);
        level = JsonUtils.getInt(object, "level", 0);
        verifyType = JsonUtils.getInt(object, "verifyType", 0);
        intro = JsonUtils.getString(object, "intro", "");
        distance = JsonUtils.getString(object, "distance", "");
    }
}
