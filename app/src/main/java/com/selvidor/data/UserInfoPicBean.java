package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A photo on a user's page. isPrivate and isBlack are 1 when set.
 */
public class UserInfoPicBean extends BaseDataBean {
    public String picUrl;
    public String longThumbnailUrl;
    public int isPrivate;
    public int isBlack;

    @Override
    public void fromJson(JSONObject object) {
        picUrl = JsonUtils.getString(object, "picUrl", "");
        longThumbnailUrl = JsonUtils.getString(object, "longThumbnailUrl", "");
        isPrivate = JsonUtils.getInt(object, "isPrivate", 0);
        isBlack = JsonUtils.getInt(object, "isBlack", 0);
    }
}
