/*
 * Reads the moment ID, comment ID and sub-moment ID from the JSON object returned after a comment
 * is posted.
 */
package com.selvidor.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论成功后返回的bean
 */
public class ReleasedCommentBean extends BaseDataBean {
    /**
     * momentsId
     */
    public String momentsId;
    /**
     * commentId
     */
    public String commentId;
    /**
     * 新增的评论，提醒辅助content
     */
    public String subMomentId;

    /**
     * Uses JSONObject.getString directly, so a missing key throws JSONException. The catch prints
     * the error, and every field after the missing key stays unset.
     */
    @Override
    public void fromJson(JSONObject obj) {
        try {
            momentsId = obj.getString("momentsId");
            commentId = obj.getString("commentId");
            subMomentId = obj.getString("subMomentId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
