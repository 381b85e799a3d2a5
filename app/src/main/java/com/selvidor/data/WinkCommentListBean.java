/*
 * Builds the list of winks on a moment from the "winkComments" array of a JSON object, one
 * WinkCommentBean per element, in array order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the winks on a moment, newest first.
 */
public class WinkCommentListBean extends BaseDataBean {
    public ArrayList<WinkCommentBean> winkComments = new ArrayList<WinkCommentBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "winkComments");
            // The null check in the loop condition turns a missing array into an empty list
            // instead of an exception.
            for (int i = 0; arr != null && i < arr.length(); i++) {
                final WinkCommentBean winkCommentBean = new WinkCommentBean();
                winkCommentBean.fromJson(arr.getJSONObject(i));
                winkComments.add(winkCommentBean);
            }
        } catch (Exception e) {
            // Logged only when the exception has a message; winks parsed before the failure stay
            // in the list.
            if (e.getMessage() != null)
                Log.e(WinkCommentListBean.class.getName(), e.getMessage());
        }
    }
}
