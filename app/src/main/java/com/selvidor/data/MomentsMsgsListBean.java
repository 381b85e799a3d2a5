/*
 * Collects the notices in a reply's "momentsMsgs" array as MomentsMsgBean objects, and can drop
 * those from users in the list returned by getBlockUserIds.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentsMsgsListBean extends BaseDataBean {
    public ArrayList<MomentsMsgBean> momentsMsgs = new ArrayList<MomentsMsgBean>();

    /**
     * 过滤黑名单用户
     */
    public void filtBlockUsers() {
        final List<Integer> blockUserIds = getBlockUserIds();
        for (Iterator<MomentsMsgBean> it = momentsMsgs.iterator(); it.hasNext(); ) {
            // userId is an int, boxed to Integer here so contains compares it with the Integer
            // ids.
            if (blockUserIds.contains(it.next().userId)) {
                it.remove();
            }
        }
    }

    @Override
    public void fromJson(JSONObject object) {
        // Parsing appends to momentsMsgs without clearing it. An exception stops the loop, keeps
        // the notices already added and logs its message when it has one.
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "momentsMsgs");
            for (int i = 0; i < arr.length(); i++) {
                final MomentsMsgBean momentsMsgBean = new MomentsMsgBean();
                momentsMsgBean.fromJson(arr.getJSONObject(i));
                momentsMsgs.add(momentsMsgBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MomentsMsgsListBean.class.getName(), e.getMessage());
        }
    }
}
