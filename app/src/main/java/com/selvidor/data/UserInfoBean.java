/*
 * Extends the card fields of SimpleUserBean with a user's photos and latest moments, parsed from
 * the "picList" and "momentsList" arrays of the same object.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's profile: the card fields with her photos and latest moments.
 */
public class UserInfoBean extends SimpleUserBean {
    public ArrayList<UserInfoPicBean> picList = new ArrayList<UserInfoPicBean>();
    public ArrayList<SimpleMomentBean> momentsList = new ArrayList<SimpleMomentBean>();

    @Override
    public void fromJson(JSONObject object) {
        // The inherited fields are read outside the try, so they are set even if the arrays fail
        // to parse.
        super.fromJson(object);
        // Both arrays share one try: a bad third photo leaves two entries in picList and skips
        // momentsList entirely.
        try {
            final JSONArray pics = JsonUtils.getJSONArray(object, "picList");
            for (int i = 0; i < pics.length(); i++) {
                final UserInfoPicBean pic = new UserInfoPicBean();
                pic.fromJson(pics.getJSONObject(i));
                picList.add(pic);
            }
            final JSONArray moments = JsonUtils.getJSONArray(object, "momentsList");
            for (int i = 0; i < moments.length(); i++) {
                final SimpleMomentBean moment = new SimpleMomentBean();
                moment.fromJson(moments.getJSONObject(i));
                momentsList.add(moment);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(UserInfoBean.class.getName(), e.getMessage());
        }
    }
}
