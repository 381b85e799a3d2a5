/*
 * Fills the gold balance and the VIP package list from a JSON object, building one VipBean per
 * element of the "vipBeans" array, in array order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The VIP packages and my gold balance.
 */
public class VipListBean extends BaseDataBean {
    public int gold;
    public ArrayList<VipBean> vipBeans = new ArrayList<VipBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            gold = JsonUtils.getInt(object, "gold", 0);
            final JSONArray arr = JsonUtils.getJSONArray(object, "vipBeans");
            // An exception ends the loop and is only logged, and only when it has a message;
            // packages parsed before it stay in vipBeans and gold keeps the value already read.
            for (int i = 0; i < arr.length(); i++) {
                final VipBean vipBean = new VipBean();
                vipBean.fromJson(arr.getJSONObject(i));
                vipBeans.add(vipBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(VipListBean.class.getName(), e.getMessage());
        }
    }
}
