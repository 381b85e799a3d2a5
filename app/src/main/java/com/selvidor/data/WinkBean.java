package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A user who winked, with the fields of a follower; status 0 while the wink is not yet returned.
 */
public class WinkBean extends FollowerBean {
    public int status;

    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);
        status = JsonUtils.getInt(object, "status", 0);
    }
}
