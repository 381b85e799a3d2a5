/*
 * Stores login data, settings and counters for the signed-in user in one private SharedPreferences
 * file, through static typed getters and setters that share a lazily opened handle. Strings go
 * through AESEncryptor on write and on read, and fall back to plain text when that throws. Ints,
 * longs and booleans are stored as they are. saveUserData writes a sign-in result field by field
 * with setString and setBoolean, then hands off to BusinessUtils.
 */
package com.selvidor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvidor.TheLApp;
import com.selvidor.data.SignInBean;

public class ShareFileUtils {
    /**
     * Every method in this class opens this one file, so all the key constants below share a
     * single namespace and clearData wipes them together.
     */
    private final static String SHARED_FILE_NAME = "the_l";
    // 登陆相关
    public final static String ID = "id";
    public final static String MESSAGE_USER = "message_user";
    public final static String MESSAGE_PASSWORD = "message_password";
    public final static String USER_NAME = "name";
    public final static String AVATAR = "avatar";
    public final static String BIND_CELL = "cell";
    public final static String BIND_WX = "wx";
    public final static String BIND_FB = "fb";
    public final static String BIND_SINA = "sina";
    public final static String USER_THEL_ID = "thelID";
    public final static String KEY = "key";
    public final static String DEVICE_ID = "device_id";
    public final static String HAS_LOGGED = "has_logged";

    // personal set
    public final static String AUTO_PLAY_WIFI = "auto_play_wifi"; // 自動播放視頻
    public final static String AUTO_PLAY_MOBILE = "auto_play_mobile";
    public final static String MESSAGE_SOUND = "message_sound";
    public final static String ACTIVITY_SOUND = "activity_sound";
    public final static String LIVE_PUSH = "live_push";
    public final static String WEIGHT_UNITS = "weight_units"; // 体重单位
    public final static String HEIGHT_UNITS = "height_units"; // 身高单位
    public final static String ACCOUNT_AUTO_COMPLETE = "account_auto_complete";
    public static final String EMAIL = "email";

    // 推送设置
    public static final String keyPush = "keyPush";
    public static final String messagePush = "messagePush";
    public static final String winkPush = "winkPush";
    public static final String followerPush = "followerPush";
    public static final String commentTextPush = "commentTextPush";
    public static final String commentUserPush = "commentUserPush";
    public static final String commentWinkPush = "commentWinkPush";

    public static final String BLOCK_ME_LIST = "block_me_list";

    // 通知相关参数
    public final static String LAST_COUNT_DOWN = "last_count_down";
    public final static String MUST_COMPLETE_USER_INFO = "must_complete_user_info";
    public final static String FRIENDS_FANS_TOTAL = "friends_fans_total";//粉丝
    public final static String FRIENDS_FOLLOW_TOTAL = "friends_follow_total";//关注
    public final static String FRIENDS_FRIENDS_TOTAL = "friends_friends_total";//朋友
    public final static String FRIENDS_LIKED_TOTAL = "friends_liked_total"; //被喜欢
    public final static String NOTIFIED_ACTIVITY_TYPE = "notified_act_type"; // 邀约相关
    public final static String NOTIFIED_ACTIVITY_COMMENT_TEXT = "notified_act_commentText";
    public final static String NOTIFIED_ACTIVITY_NICKNAME = "notified_act_nickname";
    public final static String UNREAD_MOMENTS_MSG_NUM = "unreadMomentsMsgNum";
    public final static String NEAR_BY_USER = "near_by_user";
    public final static String NEAR_BY_USER_TOTAL = "near_by_user_total";
    public final static String NEAR_BY_USER_TIMESTAMP = "near_by_user_timestamp";
    public final static String NEW_CHECK = "newCheck";

    // 位置点
    public final static String LATITUDE = "latitude";
    public final static String LONGITUDE = "longitude";
    public final static String HAS_CHECK_MOMENTS_SERVICE_STARTED = "hasCheckMomentsServiceStarted";

    // 单身匹配
    public final static String IS_FIRST_MATCH = "is_first_match";
    public final static String MATCH_NEXT_TIME = "match_next_time";
    public final static String MATCH_FIRST_LIKE = "first_like";
    public final static String MATCH_FIRST_UNLIKE = "first_unlike";

    //need complete account
    public final static String NEED_COMPLETE_USER_INFO = "need_complete_user_info";
    //是否查看往上提示
    public final static String IS_GO_TO_TOP_TIP_SHOWED = "is_go_to_top_showed";

    // 键盘高度
    public final static String SOFT_KEYBOARD_HEIGHT = "soft_keyboard_height";
    public final static String LIKE_COUNT = "like_count_v1";

    /**
     * Opened on the first get or set call and reused after that, while clearData reassigns it
     * every time; TheLApp.getContext() must already return a context by that first call.
     */
    private static SharedPreferences pref;

    public static String getString(String key, String defValue) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        }
        String value;
        try {
            // A missing key yields defValue, which is also passed through decrypt. If decrypt
            // throws, the catch returns the stored or default string unchanged, which is how a
            // value saved by setString's plaintext fallback still reads back.
            value = AESEncryptor.decrypt("ENCRYPTION_KEY_PLACEHOLDER", pref.getString(key, defValue));
        } catch (Exception e) {
            value = pref.getString(key, defValue);
        }
        return value;
    }

    /**
     * Unlike strings, ints, longs and booleans are neither encrypted nor decrypted. A value stored
     * under the same key with another type makes SharedPreferences throw ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        }
        return pref.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        }
        return pref.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        }
        return pref.getBoolean(key, defValue);
    }

    public static void setString(String key, String value) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        }
        try {
            // commit() writes synchronously and its boolean result is ignored. If encrypt throws,
            // the catch stores the value unencrypted under the same key, and getString still
            // returns it through its own fallback.
            pref.edit().putString(key, AESEncryptor.encrypt("ENCRYPTION_KEY_PLACEHOLDER", value)).commit();
        } catch (Exception e) {
            pref.edit().putString(key, value).commit();
        }
    }

    public static void setInt(String key, int value) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        }
        pref.edit().putInt(key, value).commit();
    }

    public static void setLong(String key, long value) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        }
        pref.edit().putLong(key, value).commit();
    }

    public static void setBoolean(String key, boolean value) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        }
        pref.edit().putBoolean(key, value).commit();
    }

    public static void clearData() {
        // Fetches the handle again before clearing, so it works even if no other call came first.
        // It then removes every key in the file: settings and counters as well as login data.
        pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }

    /**
     * 保存登錄接口数据
     *
     * @param userBean
     */
    public static void saveUserData(SignInBean userBean) {
        // The nested userBean must be non-null. Its numeric id is stored as a string, the nickname
        // goes under USER_NAME, and userName goes under USER_THEL_ID.
        setString(ShareFileUtils.KEY, userBean.key);
        setString(ShareFileUtils.ID, String.valueOf(userBean.userBean.id));
        setString(ShareFileUtils.USER_NAME, userBean.userBean.nickName);
        setString(ShareFileUtils.USER_THEL_ID, userBean.userBean.userName);
        setString(ShareFileUtils.AVATAR, userBean.userBean.avatar);
        setString(ShareFileUtils.MESSAGE_USER, userBean.userBean.messageUser);
        setString(ShareFileUtils.MESSAGE_PASSWORD, userBean.userBean.messagePassword);

        // Each binding is always rewritten, with an empty string when the sign-in data has none,
        // since TextUtils.isEmpty is true for both null and "". A binding left by an earlier
        // account is therefore overwritten, for example a null wx clears BIND_WX.
        if (!TextUtils.isEmpty(userBean.cell)) {
            setString(ShareFileUtils.BIND_CELL, userBean.cell);
        } else {
            setString(ShareFileUtils.BIND_CELL, "");
        }
        if (!TextUtils.isEmpty(userBean.wx)) {
            setString(ShareFileUtils.BIND_WX, userBean.wx);
        } else {
            setString(ShareFileUtils.BIND_WX, "");
        }
        if (!TextUtils.isEmpty(userBean.fb)) {
            setString(ShareFileUtils.BIND_FB, userBean.fb);
        } else {
            setString(ShareFileUtils.BIND_FB, "");
        }
        if (!TextUtils.isEmpty(userBean.sina)) {
            setString(ShareFileUtils.BIND_SINA, userBean.sina);
        } else {
            setString(ShareFileUtils.BIND_SINA, "");
        }
        // The flag is raised when any listed profile field is empty or height or weight equals -1,
        // so a weight of -1 alone is enough. It is never set to false here, so a true left from an
        // earlier sign-in stays.
        if (TextUtils.isEmpty(userBean.userBean.nickName) || TextUtils.isEmpty(userBean.userBean.birthday) ||
                TextUtils.isEmpty(userBean.userBean.avatar) || userBean.userBean.height == -1 || userBean.userBean.weight == -1
                || TextUtils.isEmpty(userBean.userBean.roleName) || TextUtils.isEmpty(userBean.userBean.userName)
                || TextUtils.isEmpty(userBean.userBean.professionalTypes) || TextUtils.isEmpty(userBean.userBean.outLevel)) {
            setBoolean(ShareFileUtils.NEED_COMPLETE_USER_INFO, true);
        }

        // An isNew of 0 raises MUST_COMPLETE_USER_INFO; any other value leaves whatever is already
        // stored unchanged.
        if (userBean.userBean.isNew == 0) {
            setBoolean(ShareFileUtils.MUST_COMPLETE_USER_INFO, true);
        }

        // These run only after every write above has committed, so the stored key and id are
        // already saved when they start.
        BusinessUtils.getBasicInfo();
        BusinessUtils.showWelcomMsg(userBean.userBean.id);
    }

}
