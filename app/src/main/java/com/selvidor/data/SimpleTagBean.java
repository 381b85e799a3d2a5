package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A popular tag: its name and its 8-digit hex colour.
 */
public class SimpleTagBean extends BaseDataBean {
    public String name;
    public String color;

    @Override
    public void fromJson(JSONObject object) {
        name = JsonUtils.getString(object, "name", "");
        color = JsonUtils.getString(object, "color", "");
    }
}
