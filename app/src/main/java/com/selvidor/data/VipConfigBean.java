package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * My VIP settings, each 1 when on: vipHiding hides the VIP badge, hiding hides me from nearby
 * lists, incognito leaves no visits, followRemind tells those I follow.
 */
public class VipConfigBean extends BaseDataBean {
    public int vipHiding;
    public int hiding;
    public int incognito;
    public int followRemind;

    @Override
    public void fromJson(JSONObject object) {
        vipHiding = JsonUtils.getInt(object, "vipHiding", 0);
        hiding = JsonUtils.getInt(object, "hiding", 0);
        incognito = JsonUtils.getInt(object, "incognito", 0);
        followRemind = JsonUtils.getInt(object, "followRemind", 0);
    }
}
