package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * My own profile: userName is my user id, nickname my display name.
 */
public class MyInfoBean extends BaseDataBean {
    public String avatar;
    public String nickname;
    public String userName;

    @Override
    public void fromJson(JSONObject object) {
        avatar = JsonUtils.getString(object, "avatar", "");
        nickname = JsonUtils.getString(object, "nickname", "");
        userName = JsonUtils.getString(object, "userName", "");
    }
}
