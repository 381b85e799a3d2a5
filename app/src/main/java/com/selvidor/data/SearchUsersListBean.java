/*
 * Parses a JSON array of users into SearchBean entries. It can then drop every entry whose ID is
 * in the local block list for the signed-in user. filtBlockUsers works on whatever userList
 * currently holds, so it only has an effect after fromJson has filled the list.
 */
package com.selvidor.data;

import android.text.TextUtils;
import android.util.Log;

import com.selvidor.TheLApp;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.util.ShareFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUsersListBean extends BaseDataBean {
    public ArrayList<SearchBean> userList = new ArrayList<>();

    /**
     * 过滤黑名单用户
     */
    public void filtBlockUsers() {
        // If no user ID is stored, the list is left unchanged. The stored ID must parse as an int;
        // Integer.valueOf throws otherwise, and this method has no catch.
        String myUserId = ShareFileUtils.getString("id", "");
        if (!TextUtils.isEmpty(myUserId)) {
            List<Integer> blockUserIds = DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myUserId));
            if (!blockUserIds.isEmpty()) {
                List<SearchBean> blockUserBeans = new ArrayList<>();
                for (SearchBean userBean : userList) {
                    for (Integer userId : blockUserIds) {
                        // userId is unboxed here, so the two IDs are compared by value, not by
                        // reference.
                        if (userBean.userId == userId) {
                            blockUserBeans.add(userBean);
                            break;
                        }
                    }
                }
                // Matches are collected first and removed afterwards, because removing from
                // userList inside its for-each loop would throw ConcurrentModificationException.
                // SearchBean defines no equals, so removeAll matches these exact objects.
                userList.removeAll(blockUserBeans);
            }
        }
    }

    /**
     * Appends to userList in array order. A non-object element stops the loop, keeps the users
     * added before it, and logs the error.
     */
    public void fromJson(JSONArray jsonArray) {
        try {
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                SearchBean nearUserBean = new SearchBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                nearUserBean.fromJson(tempobj);
                userList.add(nearUserBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(SearchUsersListBean.class.getName(), e.getMessage());
            }
        }
    }

}
