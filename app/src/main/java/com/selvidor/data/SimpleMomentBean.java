package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A moment as a grid cell: its type, text and image.
 */
public class SimpleMomentBean extends BaseDataBean {
    public String momentType;
    public String momentText;
    public String momentImg;

    @Override
    public void fromJson(JSONObject object) {
        momentType = JsonUtils.getString(object, "momentType", "");
        momentText = JsonUtils.getString(object, "momentText", "");
        momentImg = JsonUtils.getString(object, "momentImg", "");
    }
}
