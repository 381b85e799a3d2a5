package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * What a share of a live room says and links to.
 */
public class ShareBean extends BaseDataBean {
    public String title;
    public String text;
    public String link;

    @Override
    public void fromJson(JSONObject object) {
        title = JsonUtils.getString(object, "title", "");
        text = JsonUtils.getString(object, "text", "");
        link = JsonUtils.getString(object, "link", "");
    }
}
