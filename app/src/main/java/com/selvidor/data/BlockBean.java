/*
 * Reads the id of the user just blocked from "userId"; a missing id gives 0.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * The user just blocked.
 */
public class BlockBean extends BaseDataBean {
    public int userId;

    @Override
    public void fromJson(JSONObject object) {
        userId = JsonUtils.getInt(object, "userId", 0);
    }
}
