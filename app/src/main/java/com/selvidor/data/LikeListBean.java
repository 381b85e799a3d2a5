/*
 * Reads likeTotal and the "likeList" array, turning each element into a SimpleUserBean appended to
 * likeList in order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeListBean extends BaseDataBean {
    public int likeTotal;
    public ArrayList<SimpleUserBean> likeList = new ArrayList<SimpleUserBean>();

    public void fromJson(JSONObject object) {
        try {
            // likeTotal comes from its own key and is not derived from the array, so it need not
            // equal likeList.size().
            likeTotal = JsonUtils.getInt(object, "likeTotal", 0);
            final JSONArray likeArray = JsonUtils.getJSONArray(object, "likeList");
            for (int i = 0; i < likeArray.length(); i++) {
                final SimpleUserBean simpleUserBean = new SimpleUserBean();
                final JSONObject tempobj = (JSONObject) likeArray.getJSONObject(i);
                simpleUserBean.fromJson(tempobj);
                likeList.add(simpleUserBean);
            }
        } catch (Exception e) {
            // A bad element ends the loop but keeps users already added. likeList is not cleared
            // between calls.
            if (e.getMessage() != null)
                Log.e(LikeListBean.class.getName(), e.getMessage());
        }
    }
}
