/*
 * Fills the total count and one page of seen users from a JSON object, building one WhoSeenMeBean
 * per element of "map_list", in array order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhoSeenMeListBean extends BaseDataBean {
    /**
     * Read from its own key, so it need not equal the size of map_list.
     */
    public int total;
    public ArrayList<WhoSeenMeBean> map_list = new ArrayList<WhoSeenMeBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            total = JsonUtils.getInt(object, "total", 0);
            final JSONArray arr = JsonUtils.getJSONArray(object, "map_list");
            for (int i = 0; i < arr.length(); i++) {
                final WhoSeenMeBean whoSeenMeBean = new WhoSeenMeBean();
                whoSeenMeBean.fromJson(arr.getJSONObject(i));
                map_list.add(whoSeenMeBean);
            }
        } catch (Exception e) {
            // Logged only when the exception has a message; users parsed before the failure stay
            // in map_list.
            if (e.getMessage() != null)
                Log.e(WhoSeenMeListBean.class.getName(), e.getMessage());
        }
    }
}
