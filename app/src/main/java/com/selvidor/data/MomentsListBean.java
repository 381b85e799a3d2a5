/*
 * Holds the moments parsed from a reply's "momentsList" array and prunes them in place. fromJson
 * appends one MomentsBean per array element. The two filters then remove entries by author: one
 * checks the ids from getBlockUserIds, the other the comma-separated id list kept in shared
 * preferences.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;
import com.selvidor.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentsListBean extends BaseDataBean {
    public ArrayList<MomentsBean> momentsList = new ArrayList<MomentsBean>();

    /**
     * 过滤黑名单用户
     */
    public void filtBlockUsers() {
        final List<Integer> blockUserIds = getBlockUserIds();
        // Removal goes through the iterator, so the list can shrink while it is being walked.
        for (Iterator<MomentsBean> it = momentsList.iterator(); it.hasNext(); ) {
            if (blockUserIds.contains(it.next().userId)) {
                it.remove();
            }
        }
    }

    /**
     * Drops the moments of users whose moments I hide (the comma-separated ids saved from the
     * blacklist reply).
     */
    public void filterBlockMoments() {
        // Commas wrap both the saved list and each id so that only whole ids match: with "5,12"
        // saved, ",12," is found but ",1," is not.
        final String hideUserIds = "," + SharedPrefUtils.getString("block_file", "hideMomentsUserList", "") + ",";
        for (Iterator<MomentsBean> it = momentsList.iterator(); it.hasNext(); ) {
            if (hideUserIds.contains("," + it.next().userId + ",")) {
                it.remove();
            }
        }
    }

    @Override
    public void fromJson(JSONObject object) {
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "momentsList");
            for (int i = 0; i < arr.length(); i++) {
                final MomentsBean momentsBean = new MomentsBean();
                momentsBean.fromJson(arr.getJSONObject(i));
                momentsList.add(momentsBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MomentsListBean.class.getName(), e.getMessage());
        }
    }
}
