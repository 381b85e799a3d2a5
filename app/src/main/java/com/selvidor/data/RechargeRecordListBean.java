/*
 * Parses one page of recharge records: a cursor value, plus a "list" array whose elements each
 * become a RechargeRecord, kept in order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeRecordListBean extends BaseDataBean implements Serializable {

    /**
     * Read from the "cursor" key, with 0 passed as the default.
     */
    public int cursor;

    public List<RechargeRecord> rechargeRecordList = new ArrayList<RechargeRecord>();

    @Override
    public void fromJson(JSONObject jsonObject) {
        try {

            cursor = JsonUtils.getInt(jsonObject, "cursor", 0);
            final JSONArray list = JsonUtils.getJSONArray(jsonObject, "list");
            final int len = list.length();
            for (int i = 0; i < len; i++) {
                final RechargeRecord rechargeRecord = new RechargeRecord();
                // optJSONObject returns null for a non-object element instead of throwing, so the
                // loop does not stop here. RechargeRecord.fromJson catches every exception, so a
                // record is still added for that element.
                final JSONObject obj = list.optJSONObject(i);
                rechargeRecord.fromJson(obj);

                rechargeRecordList.add(rechargeRecord);
            }
        } catch (final Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getName(), e.getMessage());
            }
        }

    }

}
