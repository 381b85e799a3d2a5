/*
 * Holds the reply to a like action: a likeSuccess string, an avatar string and a user id. Missing
 * keys give empty strings and 0.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

public class LikeResultBean extends BaseDataBean {
    public String likeSuccess;
    public String avatar;
    /**
     * A boxed Long that is null until fromJson sets it, and 0 when the key is missing.
     */
    public Long userId;

    public void fromJson(JSONObject object) {
        try {
            likeSuccess = JsonUtils.getString(object, "likeSuccess", "");
            avatar = JsonUtils.getString(object, "avatar", "");
            userId = JsonUtils.getLong(object, "userId", 0L);
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(LikeResultBean.class.getName(), e.getMessage());
        }
    }
}
