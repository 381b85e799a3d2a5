/*
 * Parses the sign-in reply into the account bindings and a nested UserBean. fromJson reads the
 * flat string fields, then hands the "userBean" object to the UserBean created with the instance,
 * whose own fromJson fills the profile. Missing strings become empty.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The sign-in reply: the session key, the bound cell, WeChat, Facebook and Weibo accounts, and
 * the user.
 */
public class SignInBean extends BaseDataBean {
    public String key;
    public String cell;
    public String wx;
    public String fb;
    public String sina;
    /**
     * Created with the instance, so fromJson has an object to fill and userBean is non-null after
     * construction.
     */
    public UserBean userBean = new UserBean();

    @Override
    public void fromJson(JSONObject object) {
        key = JsonUtils.getString(object, "key", "");
        cell = JsonUtils.getString(object, "cell", "");
        wx = JsonUtils.getString(object, "wx", "");
        fb = JsonUtils.getString(object, "fb", "");
        sina = JsonUtils.getString(object, "sina", "");
        userBean.fromJson(JsonUtils.getJSONObject(object, "userBean"));
    }

    /**
     * The signed-in user. height and weight are -1 when unset; isNew and isInit are 0 until the
     * profile is filled in and initialised.
     */
    public static class UserBean implements Serializable {
        public long id;
        public String nickName;
        public String userName;
        public String avatar;
        public String messageUser;
        public String messagePassword;
        public String birthday;
        public int height;
        public int weight;
        public String roleName;
        public String professionalTypes;
        public String outLevel;
        public int isNew;
        public int isInit;

        /**
         * This is not an override: UserBean implements only Serializable, so it carries its own
         * parser, which SignInBean.fromJson calls.
         */
        public void fromJson(JSONObject object) {
            id = JsonUtils.getLong(object, "id", 0);
            nickName = JsonUtils.getString(object, "nickName", "");
            userName = JsonUtils.getString(object, "userName", "");
            avatar = JsonUtils.getString(object, "avatar", "");
            messageUser = JsonUtils.getString(object, "messageUser", "");
            // messageUser and messagePassword are copied as sent, defaulting to empty strings.
            messagePassword = JsonUtils.getString(object, "messagePassword", "");
            birthday = JsonUtils.getString(object, "birthday", "");
            // height and weight default to -1 rather than 0, so a missing value stays
            // distinguishable from a real zero.
            height = JsonUtils.getInt(object, "height", -1);
            weight = JsonUtils.getInt(object, "weight", -1);
            roleName = JsonUtils.getString(object, "roleName", "");
            professionalTypes = JsonUtils.getString(object, "professionalTypes", "");
            outLevel = JsonUtils.getString(object, "outLevel", "");
            isNew = JsonUtils.getInt(object, "isNew", 0);
            isInit = JsonUtils.getInt(object, "isInit", 0);
        }
    }
}
