package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A user as shown on a card or in a list. isFollow is 0 when I don't follow her; loginTime is in
 * milliseconds.
 */
public class SimpleUserBean extends BaseDataBean {
    public long id;
    public String nickName;
    public String avatar;
    public String intro;
    public int isFollow;
    public long loginTime;

    @Override
    public void fromJson(JSONObject object) {
        id = JsonUtils.getLong(object, "id", 0);
        nickName = JsonUtils.getString(object, "nickName", "");
        avatar = JsonUtils.getString(object, "avatar", "");
        intro = JsonUtils.getString(object, "intro", "");
        isFollow = JsonUtils.getInt(object, "isFollow", 0);
        loginTime = JsonUtils.getLong(object, "loginTime", 0);
    }

    public String getLoginTimeShow() {
        return getTimeShow(loginTime);
    }
}
