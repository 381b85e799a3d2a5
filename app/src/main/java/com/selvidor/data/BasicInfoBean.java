/*
 * Holds the basic info reply: level and perm as ints that default to 0, and the live streaming
 * width, height, frame rate and bitrates as strings that default to "", so a caller must parse
 * them into numbers before use.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * The user's level and live permission, and the live streaming settings (kept as strings).
 */
public class BasicInfoBean extends BaseDataBean {
    public int level;
    public int perm;
    public String liveWidth;
    public String liveHeight;
    public String liveFps;
    public String lowestBps;
    public String liveBps;

    @Override
    public void fromJson(JSONObject object) {
        level = JsonUtils.getInt(object, "level", 0);
        perm = JsonUtils.getInt(object, "perm", 0);
        // These strings are empty when the key is missing, so check them before parsing.
        liveWidth = JsonUtils.getString(object, "liveWidth", "");
        liveHeight = JsonUtils.getString(object, "liveHeight", "");
        liveFps = JsonUtils.getString(object, "liveFps", "");
        lowestBps = JsonUtils.getString(object, "lowestBps", "");
        liveBps = JsonUtils.getString(object, "liveBps", "");
    }
}
