/*
 * Parses one page of users into map_list together with the query's total, and can then drop
 * blocked users. filtBlockUsers removes in place each entry whose int userId appears in
 * getBlockUserIds. It does not reduce total, so total can exceed the entries that remain.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of users; total counts every user of the query.
 */
public class NearUserListBean extends BaseDataBean {
    public int total;
    public ArrayList<NearUserBean> map_list = new ArrayList<NearUserBean>();

    /**
     * 过滤黑名单用户
     */
    public void filtBlockUsers() {
        final List<Integer> blockUserIds = getBlockUserIds();
        for (Iterator<NearUserBean> it = map_list.iterator(); it.hasNext(); ) {
            if (blockUserIds.contains(it.next().userId)) {
                it.remove();
            }
        }
    }

    @Override
    public void fromJson(JSONObject object) {
        try {
            // total is read before the array, so it is kept even when parsing an element fails and
            // leaves map_list partly filled.
            total = JsonUtils.getInt(object, "total", 0);
            final JSONArray arr = JsonUtils.getJSONArray(object, "map_list");
            for (int i = 0; i < arr.length(); i++) {
                final NearUserBean nearUserBean = new NearUserBean();
                nearUserBean.fromJson(arr.getJSONObject(i));
                map_list.add(nearUserBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(NearUserListBean.class.getName(), e.getMessage());
        }
    }
}
