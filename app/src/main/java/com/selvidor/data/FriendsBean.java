/*
 * Fills one user of the friends, following or fans lists from JSON and shows the last login as a
 * relative time. online and roleName default to "0", the other strings to "" and the ints to 0.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A friend, followed user or fan. online is "1" or "2" when online; roleName a role code;
 * loginTime in milliseconds. friendType (0 friend, 1 following, 2 fan) is set by the list screens.
 */
public class FriendsBean extends BaseDataBean {
    public String userId;
    public String nickName;
    public String avatar;
    public String intro;
    public String online;
    public String roleName;
    public int hiding;
    public int level;
    public int verifyType;
    public String verifyIntro;
    public int secretly;
    public long loginTime;
    /**
     * Not read by fromJson, so it stays 0 (friend) until a list screen sets it.
     */
    public int friendType;

    @Override
    public void fromJson(JSONObject object) {
        userId = JsonUtils.getString(object, "userId", "");
        nickName = JsonUtils.getString(object, "nickName", "");
        avatar = JsonUtils.getString(object, "avatar", "");
        intro = JsonUtils.getString(object, "intro", "");
        // Kept as a string, so compare it with "1" or "2" rather than with numbers.
        online = JsonUtils.getString(object, "online", "0");
        roleName = JsonUtils.getString(object, "roleName", "0");
        hiding = JsonUtils.getInt(object, "hiding", 0);
        level = JsonUtils.getInt(object, "level", 0);
        verifyType = JsonUtils.getInt(object, "verifyType", 0);
        verifyIntro = JsonUtils.getString(object, "verifyIntro", "");
        secretly = JsonUtils.getInt(object, "secretly", 0);
        loginTime = JsonUtils.getLong(object, "loginTime", 0);
    }

    /**
     * Recomputed on every call against the current time; a time of 0 gives "".
     */
    public String getLoginTimeShow() {
        return getTimeShow(loginTime);
    }
}
