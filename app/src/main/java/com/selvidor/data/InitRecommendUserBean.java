/*
 * Holds one recommended user read from JSON: id, nickname, avatar, follow status and three reason
 * texts. It also holds that user's moments, each parsed into an InitRecommendUserMomentBean and
 * appended in array order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitRecommendUserBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long userId;
    public String nickName;
    public String recommendReason;
    public String twReason;
    public String enReason;
    public String avatar;
    public int followStatus;
    public ArrayList<InitRecommendUserMomentBean> moments = new ArrayList<InitRecommendUserMomentBean>();

    public void fromJson(JSONObject tempobj) {
        try {
            userId = JsonUtils.getLong(tempobj, "userId", 0);
            nickName = JsonUtils.getString(tempobj, "nickName", "");
            recommendReason = JsonUtils.getString(tempobj, "recommendReason", "");
            twReason = JsonUtils.getString(tempobj, "twReason", "");
            enReason = JsonUtils.getString(tempobj, "enReason", "");
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            followStatus = JsonUtils.getInt(tempobj, "followStatus", 0);
            // Unlike the other keys, "moments" is read with JSONObject.getJSONArray, which throws
            // when the key is absent or not an array. The catch then leaves moments empty, while
            // the scalar fields above keep their values.
            final JSONArray jsonArray = tempobj.getJSONArray("moments");
            // Each call appends to moments without clearing it. A non-object element throws and
            // ends the loop, and earlier moments are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                final InitRecommendUserMomentBean initRecommendUserMomentBean = new InitRecommendUserMomentBean();
                initRecommendUserMomentBean.fromJson(jsonArray.getJSONObject(i));
                moments.add(initRecommendUserMomentBean);
            }
        } catch (Exception e) {
            // Errors are logged under MomentsBean's class name.
            if (e.getMessage() != null)
                Log.e(MomentsBean.class.getName(), e.getMessage());
        }
    }

}
