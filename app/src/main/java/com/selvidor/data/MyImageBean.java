/*
 * Reads one photo's id, URL and two flags from JSON. picId is read as a long, and missing flags
 * default to 0, meaning not set.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * One of my photos. isPrivate and coverFlag are 1 when set.
 */
public class MyImageBean extends BaseDataBean {
    public long picId;
    public String picUrl;
    public int isPrivate;
    public int coverFlag;

    @Override
    public void fromJson(JSONObject object) {
        picId = JsonUtils.getLong(object, "picId", 0);
        picUrl = JsonUtils.getString(object, "picUrl", "");
        isPrivate = JsonUtils.getInt(object, "isPrivate", 0);
        coverFlag = JsonUtils.getInt(object, "coverFlag", 0);
    }
}
