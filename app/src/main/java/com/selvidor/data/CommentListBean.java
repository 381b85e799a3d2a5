/*
 * Parses the "comments" array into CommentBean objects and can then drop the ones written by
 * blocked users or by users who blocked me. filtBlockUsers works on what fromJson filled, so call
 * it after parsing.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListBean extends BaseDataBean {
    public ArrayList<CommentBean> comments = new ArrayList<CommentBean>();

    /**
     * 过滤黑名单用户
     */
    public void filtBlockUsers() {
        final List<Integer> blockUserIds = getBlockUserIds();
        for (Iterator<CommentBean> it = comments.iterator(); it.hasNext(); ) {
            // userId is boxed to an Integer, so contains matches by value. With no own id stored
            // the list is empty and nothing is removed.
            if (blockUserIds.contains(it.next().userId)) {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                it.remove();
            }
        }
    }

    @Override
    public void fromJson(JSONObject object) {
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "comments");
            for (int i = 0; i < arr.length(); i++) {
                final CommentBean commentBean = new CommentBean();
                commentBean.fromJson(arr.getJSONObject(i));
                comments.add(commentBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(CommentListBean.class.getName(), e.getMessage());
        }
    }
}
