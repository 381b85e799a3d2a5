/*
 * Parses the "userList" array into InitRecommendUserBean items, which are appended in order to
 * initRecommendUserBeanArrayList.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitRecommendUserListBean extends BaseDataBean {
    public ArrayList<InitRecommendUserBean> initRecommendUserBeanArrayList = new ArrayList<InitRecommendUserBean>();

    public void fromJson(JSONObject object) {
        try {
            final JSONArray jsonArray = JsonUtils.getJSONArray(object, "userList");
            final int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                final InitRecommendUserBean initRecommendUserBean = new InitRecommendUserBean();
                // getJSONObject throws on a non-object element and ends the loop, and users added
                // before it remain. A user whose own parse fails partway, for example on a bad
                // "moments" key, is still added because that error is caught inside its fromJson.
                final JSONObject tempobj = (JSONObject) jsonArray.getJSONObject(i);
                initRecommendUserBean.fromJson(tempobj);
                initRecommendUserBeanArrayList.add(initRecommendUserBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(InitRecommendUserListBean.class.getName(), e.getMessage());
        }
    }
}
