/*
 * Reads one seen-user record from a JSON object, taking each field by its key with a default when
 * the key is absent, and formats the login time for display through the inherited getTimeShow.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A user who saw me, or whom I saw. online is 1 or 2 when online; loginTime is in milliseconds.
 */
public class WhoSeenMeBean extends BaseDataBean {
    public int id;
    public String nickName;
    public String avatar;
    public String intro;
    public int online;
    public String roleName;
    public int hiding;
    public int level;
    public int verifyType;
    public String verifyIntro;
    public long loginTime;

    @Override
    public void fromJson(JSONObject object) {
        id = JsonUtils.getInt(object, "id", 0);
        nickName = JsonUtils.getString(object, "nickName", "");
        avatar = JsonUtils.getString(object, "avatar", "");
        intro = JsonUtils.getString(object, "intro", "");
        online = JsonUtils.getInt(object, "online", 0);
        // Unlike the other strings, roleName defaults to "0" rather than to an empty string.
        roleName = JsonUtils.getString(object, "roleName", "0");
        hiding = JsonUtils.getInt(object, "hiding", 0);
        level = JsonUtils.getInt(object, "level", 0);
        verifyType = JsonUtils.getInt(object, "verifyType", 0);
        verifyIntro = JsonUtils.getString(object, "verifyIntro", "");
        // Read with getLong so the full millisecond value is kept.
        loginTime = JsonUtils.getLong(object, "loginTime", 0);
    }

    /**
     * With no loginTime key this is whatever getTimeShow makes of 0.
     */
    public String getLoginTimeShow() {
        return getTimeShow(loginTime);
    }
}
