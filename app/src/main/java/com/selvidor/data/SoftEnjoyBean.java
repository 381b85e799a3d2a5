/*
 * Reads the gold balance and the live-room gift list from one reply. "gold" goes to gold, and each
 * "giftList" element becomes a SoftGiftBean in softGiftBeens.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gifts of the live rooms and my gold balance, read from the keys the room reply uses.
 */
public class SoftEnjoyBean extends BaseDataBean {
    public int gold;
    public ArrayList<SoftGiftBean> softGiftBeens = new ArrayList<SoftGiftBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            // gold is read first, so it survives an exception from a later gift element; the gifts
            // parsed before the failure also remain.
            gold = JsonUtils.getInt(object, "gold", 0);
            final JSONArray arr = JsonUtils.getJSONArray(object, "giftList");
            for (int i = 0; i < arr.length(); i++) {
                final SoftGiftBean softGiftBean = new SoftGiftBean();
                softGiftBean.fromJson(arr.getJSONObject(i));
                softGiftBeens.add(softGiftBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(SoftEnjoyBean.class.getName(), e.getMessage());
        }
    }
}
