/*
 * Parses a page of income records. It reads the numeric "cursor" and the "list" array, then hands
 * each element to IncomeRecord.fromJson and appends the result to incomeRecords in order. Repeated
 * calls append without clearing the list.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeRecordListBean extends BaseDataBean implements Serializable {
    public int cursor;
    public List<IncomeRecord> incomeRecords = new ArrayList<IncomeRecord>();

    public void fromJson(JSONObject jsonObject) {
        try {
            cursor = JsonUtils.getInt(jsonObject, "cursor", 0);
            final JSONArray arr = JsonUtils.getJSONArray(jsonObject, "list");
            final int length = arr.length();
            for (int i = 0; i < length; i++) {
                final IncomeRecord incomeRecord = new IncomeRecord();
                // optJSONObject gives null for a non-object element instead of throwing. The
                // record is still added, with whatever IncomeRecord.fromJson managed to set.
                final JSONObject obj = arr.optJSONObject(i);
                incomeRecord.fromJson(obj);
                incomeRecords.add(incomeRecord);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(getClass().getName(), e.getMessage());
        }
    }
}
