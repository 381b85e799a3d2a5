/*
 * Turns a JSON array of user objects into RealTimeHotUserBean entries in userList, in array order.
 */
package com.selvidor.data;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeHotUsersListBean extends BaseDataBean {
    public ArrayList<RealTimeHotUserBean> userList = new ArrayList<>();

    /**
     * The length is read once before the loop. A non-object element throws and ends the loop,
     * keeping the users added before it. Repeated calls append to the same list.
     */
    public void fromJson(JSONArray jsonArray) {
        try {
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                RealTimeHotUserBean nearUserBean = new RealTimeHotUserBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                nearUserBean.fromJson(tempobj);
                userList.add(nearUserBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(RealTimeHotUsersListBean.class.getName(), e.getMessage());
            }
        }
    }
}
