/*
 * One gift ranking entry: the user parsed from the nested "user" object and a gold amount read as
 * a long.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

public class LiveGiftsRankingBean extends BaseDataBean {
    public SimpleUserBean rankingUser;
    public long gold;

    public void fromJson(JSONObject object) {
        try {
            // rankingUser is created before parsing, so it is non-null even when the nested object
            // fails to parse.
            rankingUser = new SimpleUserBean();
            rankingUser.fromJson(JsonUtils.getJSONObject(object, "user"));
            gold = JsonUtils.getLong(object, "gold", 0);
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(LiveGiftsRankingBean.class.getName(), e.getMessage());
        }
    }

}
