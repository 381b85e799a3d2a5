package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A tag to follow. color is an 8-digit hex colour, "00000000" for none; followersCount is a
 * number kept as a string.
 */
public class TagBean extends BaseDataBean {
    public String id;
    public String name;
    public String color;
    public String followersCount;

    @Override
    public void fromJson(JSONObject object) {
        id = JsonUtils.getString(object, "id", "");
        name = JsonUtils.getString(object, "name", "");
        color = JsonUtils.getString(object, "color", "00000000");
        followersCount = JsonUtils.getString(object, "followersCount", "0");
    }
}
