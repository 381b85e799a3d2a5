/*
 * Fills one wink on a moment from a JSON object: who winked, which moment and the emoji index,
 * each with a default when its key is absent.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A wink on a moment. winkCommentType is the 1-based emoji index.
 */
public class WinkCommentBean extends BaseDataBean {
    public int userId;
    public String avatar;
    public String nickname;
    public String momentsId;
    public int winkCommentType;

    @Override
    public void fromJson(JSONObject object) {
        userId = JsonUtils.getInt(object, "userId", 0);
        avatar = JsonUtils.getString(object, "avatar", "");
        nickname = JsonUtils.getString(object, "nickname", "");
        momentsId = JsonUtils.getString(object, "momentsId", "");
        // A missing key gives 0, which lies outside the 1-based range.
        winkCommentType = JsonUtils.getInt(object, "winkCommentType", 0);
    }
}
