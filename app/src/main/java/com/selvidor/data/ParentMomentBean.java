/*
 * Holds one moment's summary fields, filled from a JSON object, and builds a localized
 * participant-count label. fromJson copies each key into the public field of the same name and
 * puts the text on one line. buildDesc reads only joinTotal, so its result is only meaningful
 * after fromJson has run.
 */
package com.selvidor.data;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ParentMomentBean implements Serializable {

    /**
     * wink的ID
     */
    public long momentsId;
    /**
     * wink文字内容
     */
    public String momentsText;
    /**
     * wink的图片地址
     */
    public String imgUrl;
    /**
     * wink点赞数
     */
    public int winkNum;
    /**
     * wink评论数
     */
    public int commentsNum;
    /**
     * 参与人数
     */
    public int joinTotal;
    /**
     * 0，1（1代表已经删除）
     */
    public int deleteFlag;

    /**
     * Any exception is caught and printed. Fields assigned before the failure keep their new
     * values, and the rest keep whatever they held before.
     */
    public void fromJson(JSONObject obj) {
        try {
            momentsId = JsonUtils.getLong(obj, "momentsId", 0);
            // Newlines become spaces so the text shows on one line; for example "a\nb" becomes "a
            // b".
            momentsText = JsonUtils.getString(obj, "momentsText", "").replace("\n", " ");
            imgUrl = JsonUtils.getString(obj, "imgUrl", "");
            winkNum = JsonUtils.getInt(obj, "winkNum", 0);
            commentsNum = JsonUtils.getInt(obj, "commentsNum", 0);
            joinTotal = JsonUtils.getInt(obj, "joinTotal", 0);
            deleteFlag = JsonUtils.getInt(obj, "deleteFlag", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String buildDesc() {
        String joins;
        // Counts above 1 take the even string, while 0 and 1 take the odd one. For example,
        // joinTotal 3 gives "3" followed by the even text. The number and the text are joined with
        // no separator added here.
        if (joinTotal > 1) {
            joins = joinTotal + TheLApp.getContext().getString(R.string.hot_themes_join_even);
        } else {
            joins = joinTotal + TheLApp.getContext().getString(R.string.hot_themes_join_odd);
        }
        return joins;
    }
}
