/*
 * Parses the gold shop reply: the balance from "goldBalance" and one SoftGold per element of
 * "goldList", appended in array order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gold packages on sale and my gold balance.
 */
public class SoftMoneyListBean extends BaseDataBean {
    public int goldBalance;
    public ArrayList<SoftGold> goldList = new ArrayList<SoftGold>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            // The balance is set before the array is walked, so a failing package leaves it
            // intact, along with the packages read before the failure.
            goldBalance = JsonUtils.getInt(object, "goldBalance", 0);
            final JSONArray arr = JsonUtils.getJSONArray(object, "goldList");
            for (int i = 0; i < arr.length(); i++) {
                final SoftGold softGold = new SoftGold();
                softGold.fromJson(arr.getJSONObject(i));
                goldList.add(softGold);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(SoftMoneyListBean.class.getName(), e.getMessage());
        }
    }
}
