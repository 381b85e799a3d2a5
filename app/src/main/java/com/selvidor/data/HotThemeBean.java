/*
 * Holds one hot theme moment read from JSON and turns its join count into a localized label.
 * fromJson fills the fields, using 0 or an empty string for any missing key. buildDesc reads
 * joinTotal, so it should run after fromJson; before that it sees 0.
 */
package com.selvidor.data;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class HotThemeBean implements Serializable {
    public long momentId;
    public String momentText;
    public String momentType;
    public String momentImg;
    public int winkNum;
    public int commentsNum;
    public int joinTotal;

    public void fromJson(JSONObject jsonObject) {
        try {
            momentId = JsonUtils.getLong(jsonObject, "momentId", 0);
            momentText = JsonUtils.getString(jsonObject, "momentText", "");
            momentType = JsonUtils.getString(jsonObject, "momentType", "");
            momentImg = JsonUtils.getString(jsonObject, "momentImg", "");
            winkNum = JsonUtils.getInt(jsonObject, "winkNum", 0);
            commentsNum = JsonUtils.getInt(jsonObject, "commentsNum", 0);
            joinTotal = JsonUtils.getInt(jsonObject, "joinTotal", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String buildDesc() {
        String count;
        // A joinTotal of 2 or more takes hot_themes_join_even. Any count of 1 or less, including 0
        // and negatives, takes hot_themes_join_odd; for example, 1 gives "1" followed by that
        // string.
        if (joinTotal > 1) {
            count = joinTotal + TheLApp.getContext().getString(R.string.hot_themes_join_even);
        } else {
            count = joinTotal + TheLApp.getContext().getString(R.string.hot_themes_join_odd);
        }

        return count;
    }
}
