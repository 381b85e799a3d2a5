/*
 * Holds a result summary read from one JSON object: followUserId, successUserIdList kept as a
 * single unparsed string, success and error counts, and an error reason. The counts start at 0,
 * and 0 is also passed as their default when parsing.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

public class ResultBean extends BaseDataBean {
    /**
     * followUserId
     */
    public String followUserId;
    /**
     * successUserIdList
     */
    public String successUserIdList = "";
    /**
     * successNum
     */
    public int successNum = 0;
    /**
     * errorNum
     */
    public int errorNum = 0;
    /**
     * errorReason
     */
    public String errorReason;

    /**
     * The keys are read in field order. If one read throws, the fields after it keep their
     * previous values.
     */
    @Override
    public void fromJson(JSONObject tempobj) {
        try {
            followUserId = JsonUtils.getString(tempobj, "followUserId", "");
            successUserIdList = JsonUtils.getString(tempobj, "successUserIdList", "");
            successNum = JsonUtils.getInt(tempobj, "successNum", 0);
            errorNum = JsonUtils.getInt(tempobj, "errorNum", 0);
            errorReason = JsonUtils.getString(tempobj, "errorReason", "");
        } catch (Exception e) {
            // Exceptions that carry no message are not logged.
            if (e.getMessage() != null) {
                Log.e(MomentsBean.class.getName(), e.getMessage());
            }
        }
    }

}
