/*
 * Reads a matched user's id, nickname and avatar; a missing id gives 0 and missing strings give
 * "".
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A user I matched with.
 */
public class MatchBean extends BaseDataBean {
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
