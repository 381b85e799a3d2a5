/*
 * Holds one live room read from JSON, with its host user, chat settings, share data, mentioned
 * users and gift list, and builds a clickable mentioned-users line for display. fromJson fills the
 * scalar fields first, then the nested beans, then the mentioned-user and gift arrays. Any
 * exception stops the remaining steps and leaves later fields at their defaults.
 * getMetionedShowString reads atUserList, so it should run after fromJson.
 */
package com.selvidor.data;

import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.parser.JsonUtils;
import com.selvidor.ui.widget.LiveRoomAtUserClickSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomBean extends BaseDataBean implements Serializable {

    public long id;
    public String text;//live broadcast title
    public String badge;
    public SimpleUserBean user;
    public String imageUrl;//Image background url
    public int liveUsersCount;//number of users viewing the broadcast
    public int active;
    public String liveUrl; //Address of live broadcast
    public int rank;//ranking
    public String gem;
    public String pubUrl;
    public ShareBean shareBean;
    public List<SimpleUserBean> atUserList = new ArrayList<SimpleUserBean>();
    public LiveChatBean liveChatBean;
    public SoftEnjoyBean softEnjoyBean = new SoftEnjoyBean();

    public void fromJson(JSONObject tempobj) {
        try {
            id = JsonUtils.getLong(tempobj, "id", 0);
            badge = JsonUtils.getString(tempobj, "badge", "");
            // active falls back to 1, not 0, when the key is missing.
            active = JsonUtils.getInt(tempobj, "active", 1);
            liveUsersCount = JsonUtils.getInt(tempobj, "liveUsersCount", 0);
            text = JsonUtils.getString(tempobj, "text", "");
            imageUrl = JsonUtils.getString(tempobj, "imageUrl", "");
            liveUrl = JsonUtils.getString(tempobj, "liveUrl", "");
            pubUrl = JsonUtils.getString(tempobj, "pubUrl", "");
            rank = JsonUtils.getInt(tempobj, "rank", 0);
            // gem is kept as a string and falls back to "0".
            gem = JsonUtils.getString(tempobj, "gem", "0");
            user = new SimpleUserBean();
            // "user" is read with JSONObject.getJSONObject, which throws when the key is absent.
            // That ends parsing, so liveChatBean, shareBean, atUserList and the gift list stay
            // unset or empty.
            user.fromJson(tempobj.getJSONObject("user"));
            liveChatBean = new LiveChatBean();
            // LiveChatBean.fromJson returns at once for a null object, which leaves an empty chat
            // bean.
            liveChatBean.fromJson(JsonUtils.getJSONObject(tempobj, "livechat"));
            shareBean = new ShareBean();// share bean
            shareBean.fromJson(JsonUtils.getJSONObject(tempobj, "share"));

            // parsing mentioned users
            final JSONArray atUserListJsonArr = JsonUtils.getJSONArray(tempobj, "atUserList");
            final int arrLength1 = atUserListJsonArr.length();
            // Mentioned users keep the array's order, and getMetionedShowString names only the
            // first two of them.
            for (int i = 0; i < arrLength1; i++) {
                final JSONObject mentionedUserJson = atUserListJsonArr.getJSONObject(i);
                final SimpleUserBean mentionedUserBean = new SimpleUserBean();
                mentionedUserBean.fromJson(mentionedUserJson);
                atUserList.add(mentionedUserBean);
            }

            // parsing the soft enjoy bean
            softEnjoyBean.gold = JsonUtils.getInt(tempobj, "gold", 0);
            // parsing the giftList
            final JSONArray arr = JsonUtils.getJSONArray(tempobj, "giftList");
            // The null check skips the gift loop when JsonUtils.getJSONArray gives null.
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    final SoftGiftBean bean = new SoftGiftBean();
                    // optJSONObject passes null for a non-object element instead of throwing, and
                    // that null goes to SoftGiftBean.fromJson.
                    bean.fromJson(arr.optJSONObject(i));
                    softEnjoyBean.softGiftBeens.add(bean);
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(getClass().getName(), e.getMessage());
        }
    }

    /**
     * return spannable string of mentioned users, or null when there are none
     */
    public SpannableString getMetionedShowString() {
        if (atUserList.size() == 0)
            return null;
        final StringBuilder sb = new StringBuilder(TheLApp.getContext().getString(R.string.moments_mentioned));
        // lastNum is how many names are written out: 1 for a single user, otherwise 2. Any further
        // users are counted, not named.
        int lastNum = 1;
        if (atUserList.size() >= 2) {
            lastNum = 2;
        }
        for (int i = 0; i < lastNum; i++) {
            sb.append(atUserList.get(i).nickName).append(", ");
        }
        // Removes the ", " left after the last written name.
        sb.delete(sb.length() - 2, sb.length());
        if (atUserList.size() > 2) {
            // For example, with four users A, B, C and D the text becomes the mentioned prefix,
            // "A, B", moments_and, "2" and moments_more.
            sb.append(TheLApp.getContext().getString(R.string.moments_and)).append(atUserList.size() - 2).append(TheLApp.getContext().getString(R.string.moments_more));
        }
        final SpannableString str = new SpannableString(sb.toString());
        if (atUserList.size() > 0) {
            LiveRoomAtUserClickSpan span = new LiveRoomAtUserClickSpan(atUserList.get(0).id, null);
            // Each name span starts at the first occurrence of that nickname in the built text and
            // covers its length. A click carries that user's id.
            str.setSpan(span, sb.indexOf(atUserList.get(0).nickName), sb.indexOf(atUserList.get(0).nickName) + atUserList.get(0).nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (atUserList.size() > 1) {
                span = new LiveRoomAtUserClickSpan(atUserList.get(1).id, null);
                str.setSpan(span, sb.indexOf(atUserList.get(1).nickName), sb.indexOf(atUserList.get(1).nickName) + atUserList.get(1).nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (atUserList.size() > 2) {
                    // The third span carries id -1 together with the whole list. It covers the
                    // remaining count plus the moments_more text, for example "2" followed by
                    // moments_more for four users.
                    span = new LiveRoomAtUserClickSpan(-1L, (ArrayList) atUserList);
                    str.setSpan(span, sb.indexOf(atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more)), sb.indexOf(atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more)) + (atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more)).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return str;
    }
}
