package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * Comma-separated user ids: whom I blocked, who blocked me, and whose moments I hide.
 */
public class BlackListBean extends BaseDataBean {
    public String blackMeList;
    public String blackList;
    public String blackMomentsUserList;

    @Override
    public void fromJson(JSONObject object) {
        blackMeList = JsonUtils.getString(object, "blackMeList", "");
        blackList = JsonUtils.getString(object, "blackList", "");
        blackMomentsUserList = JsonUtils.getString(object, "blackMomentsUserList", "");
    }
}
