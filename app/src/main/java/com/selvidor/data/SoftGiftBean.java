package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A live-room gift: img is its animation image, icon its small icon, action the text shown when
 * it is sent; a non-empty mark names its full-screen animation.
 */
public class SoftGiftBean extends BaseDataBean {
    public int id;
    public String title;
    public String icon;
    public String img;
    public String mark;
    public String action;

    @Override
    public void fromJson(JSONObject object) {
        id = JsonUtils.getInt(object, "id", 0);
        title = JsonUtils.getString(object, "title", "");
        icon = JsonUtils.getString(object, "icon", "");
        img = JsonUtils.getString(object, "img", "");
        mark = JsonUtils.getString(object, "mark", "");
        action = JsonUtils.getString(object, "action", "");
    }
}
