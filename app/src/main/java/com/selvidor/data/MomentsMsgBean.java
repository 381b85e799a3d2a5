package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A notice about my moments: who (userId, nickname, avatar) did what (activityType, commentText)
 * to which moment (momentsId, momentsType "theme" for a theme).
 */
public class MomentsMsgBean extends BaseDataBean {
    public int userId;
    public String nickname;
    public String avatar;
    public String activityType;
    public String commentText;
    public String momentsId;
    public String momentsType;

    @Override
    public void fromJson(JSONObject object) {
        userId = JsonUtils.getInt(object, "userId", 0);
        nickname = JsonUtils.getString(object, "nickname", "");
        avatar = JsonUtils.getString(object, "avatar", "");
        activityType = JsonUtils.getString(object, "activityType", "");
        commentText = JsonUtils.getString(object, "commentText", "");
        momentsId = JsonUtils.getString(object, "momentsId", "");
        momentsType = JsonUtils.getString(object, "momentsType", "");
    }
}
