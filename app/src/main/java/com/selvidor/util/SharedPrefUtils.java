/*
 * Reads and writes values in any SharedPreferences file the caller names, with one static getter
 * and setter per type plus remove and clearData. Each call looks the file up again through
 * TheLApp.getContext() instead of caching a handle. String values are encrypted with AESEncryptor
 * on write and decrypted on read, unless the WithoutEncrypt pair is used. The sticker file is a
 * special case: it is split per user, using the ID that ShareFileUtils stores at sign-in, and it
 * uses AESEncryptor's signed variants.
 */
package com.selvidor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvidor.TheLApp;

public class SharedPrefUtils {
    public final static String AUTO_COMPLETE = "auto_complete";
    public final static String BLACK_LIST = "blacklist";
    public final static String CURRENT_VERSION = "current_version";
    public final static String CURRENT_VERSION1 = "current_version1";
    public final static String LOWEST_BPS = "lowestBps";
    public final static String FILE_SYNC = "thel_sync";
    public final static String FILE_REQUEST = "thel_request";
    public final static String FILE_CACHE = "thel_cache";
    public final static String FILE_TEST_DNS = "thel_test_dns";
    // http dns缓存
    public final static String FILE_HTTP_DNS = "thel_http_dns";
    // 指引文件
    public final static String FILE_GUIDES = "thel_guides";
    public final static String FILE_LIVE = "thel_live";
    //标签文件
    public static final String FILE_NAME_TAGS = "thel_tags";
    public final static String TEST_DNS = "test_dns";
    public final static String UPDATE_DATA = "thel_update_data";
    // 私聊文件
    public final static String FILE_NAME_MSG = "msg";
    public static final String TIME_OUT = "time_out";
    public static final String IP = "ip";
    public static final String ROLE = "role";
    public static final String RELATIONSHIP = "relationship";
    public static final String AGE = "age";
    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";
    public static final String ETHNICITY = "ethnicity";
    public static final String LOOKING_FOR = "lookingFor";
    public static final String CONSTELLATION = "constellation";
    public static final String LAST_SYNC_TIME = "last_sync_time";
    public static final String LIVE_PERMITION = "perm";
    public static final String MSG_CURSOR = "cursor_";
    public final static String HIDE_MOMENTS_LIST = "hideMomentsList";
    public final static String REPORT_MOMENTS_LIST = "reportMomentsList";
    public final static String HIDE_MOMENTS_USER_LIST = "hideMomentsUserList";
    public final static String REPORT_USER_LIST = "reportUserList";
    public final static String ONLINE_STATUS = "onlineStatus";
    public final static String INIT_CIRCLE_PAGE = "init_circle_page_";
    /**
     * 话题中心引导蒙版相关
     */
    public final static String GUIDES_GO_TO_CIRCLE = "go_to_circle";
    public final static String GUIDES_REQUEST_CHANGE_BG = "request_change_bg";
    public final static String GUIDES_CHANGE_TOPIC_MOMENT_BG = "change_topic_moment_bg";
    public final static String GUIDES_CHANGE_ANNIVERSARY = "change_anniversary";

    /**
     * 聊天背景
     */
    // 聊天背景文件
    public final static String FILE_NAME_CHAT_BG = "chat_bg";
    // 聊天屏蔽文件
    public final static String FILE_NAME_BLOCK_FILE = "block_file";
    // 草稿文件
    public final static String FILE_NAME_CHAT_DRAFT = "chat_draft";
    // 聊天窗口的输入键盘类型
    public final static String FILE_NAME_CHAT_INPUT_TYPE = "chat_input_type";

    public final static String FILE_NAME_FILTER_USERS = "filter_users";
    public final static String NEW_STICKER_RECOMMEND = "new_sticker_recommend";
    // 照片压缩、裁剪后存放的缓存目录
    public final static String FILE_PHOTO_PATH_CACHE = "photos";
    public final static String FILE_CHAT_CLOSE_FOLLOW = "thel_chat_close_follow";
    // 全部聊天背景
    public final static String CHAT_BG_ALL = "all";
    public final static String PHOTO_PATH_CACHE_ALL = "all";
    public static final String LIVE_WIDTH = "liveWidth";
    public static final String LIVE_HEIGHT = "liveHeight";
    public static final String LIVE_BPS = "liveBps";
    public static final String LIVE_FPS = "liveFps";
    public static final String MY_CIRCLE_CACHE_DATA = "my_circle_cache_data";
    public static final String QUICK_FILTER_AGE_RANGE = "quick_age_range";
    public static final String QUICK_FILTER_ROLE = "quick_role";
    /**
     * getString and setString compare fileName to this value with equals to switch on per-user
     * naming and signed encryption. Changing the string would stop stored sticker data from being
     * found under the new name.
     */
    public static final String FILE_STICKERS = "thel_stickers";
    public static final String BOUGHT_STICKER_PACKS = "bought_sticker_packs";
    public static final String FILE_AD = "thel_ad";
    public static final String WELCOME_PAGE_AD_IMG = "welcome_page_ad_img";
    public static final String WELCOME_PAGE_AD_TIME = "welcome_page_ad_time";
    public static final String VIDEO_GUIDE = "video_guide";
    public static final String HOT_THEMES = "hot_themes";
    public static final String TRENDING_TAGS = "trending_tags";
    public static final String HAVE_CLEANED_MOB_CONFIG = "have_cleaned_mob_config";
    public static final String VIEWED_RECOMMENDED_STICKER_MAIN = "viewed_recommended_sticker_main";
    public static final String VIEWED_RECOMMENDED_STICKER_STORE = "viewed_recommended_sticker_store";
    public static final String HAS_SHOWN_WELCOME_MSG = "has_shown_welcome_msg_";
    public static final String WORLD_LAT = "worldLat";
    public static final String WORLD_LNG = "worldLng";

    /**
     * Pairs with setString: both build the same file name and pick the same cipher variant, so a
     * value written by one reads back through the other.
     */
    public static String getString(final String fileName, final String key, final String defValue) {
        String value;
        Context context = TheLApp.getContext();
        SharedPreferences pref;
        // 贴纸文件按用户id区分
        if (FILE_STICKERS.equals(fileName)) {
            // The sticker file name gets the signed-in user's ID appended, so ID 12345 opens
            // thel_stickers12345 and each account sees its own data. The ID is read through
            // ShareFileUtils.getString, which decrypts it.
            pref = context.getSharedPreferences(fileName + ShareFileUtils.getString(ShareFileUtils.ID, ""), Context.MODE_PRIVATE);
        } else {
            pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        try {
            if (FILE_STICKERS.equals(fileName)) {
                // Sticker strings use decryptSigned and every other file uses decrypt. If either
                // throws, the catch returns the raw stored string or defValue, so a value stored
                // unencrypted is still returned.
                value = AESEncryptor.decryptSigned("ENCRYPTION_KEY_PLACEHOLDER", pref.getString(key, defValue));
            } else {
                value = AESEncryptor.decrypt("ENCRYPTION_KEY_PLACEHOLDER", pref.getString(key, defValue));
            }
        } catch (Exception e) {
            value = pref.getString(key, defValue);
        }
        return value;
    }

    /**
     * Returns exactly what is stored, with no per-user suffix. It suits keys written by
     * setStringWithoutEncrypt, since an encrypted value would come back as ciphertext.
     */
    public static String getStringWithoutEncrypt(final String fileName, final String key, final String defValue) {
        String value;
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        value = pref.getString(key, defValue);
        return value;
    }

    /**
     * Like every non-string accessor here, this opens the file by its plain name. For
     * FILE_STICKERS it reads the shared thel_stickers file, not the per-user one that getString
     * and setString use.
     */
    public static int getInt(final String fileName, final String key, final int defValue) {
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getInt(key, defValue);
    }

    public static long getLong(final String fileName, final String key, final long defValue) {
        SharedPreferences pref = TheLApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getLong(key, defValue);
    }

    public static boolean getBoolean(final String fileName, final String key, final boolean defValue) {
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    public static void setString(final String fileName, final String key, final String value) {
        Context context = TheLApp.getContext();
        SharedPreferences pref;
        if (FILE_STICKERS.equals(fileName)) {
            pref = context.getSharedPreferences(fileName + ShareFileUtils.getString(ShareFileUtils.ID, ""), Context.MODE_PRIVATE);
        } else {
            pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        try {
            if (FILE_STICKERS.equals(fileName)) {
                // Unlike ShareFileUtils.setString, there is no unencrypted fallback. If encryption
                // throws, nothing is committed, the previous value stays, and only a stack trace
                // is printed.
                pref.edit().putString(key, AESEncryptor.encryptSigned("ENCRYPTION_KEY_PLACEHOLDER", value)).commit();
            } else {
                pref.edit().putString(key, AESEncryptor.encrypt("ENCRYPTION_KEY_PLACEHOLDER", value)).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the string as given, in the plainly named file. It must be read back with
     * getStringWithoutEncrypt, because getString would first try to decrypt it.
     */
    public static void setStringWithoutEncrypt(final String fileName, final String key, final String value) {
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().putString(key, value).commit();
    }

    public static void setInt(final String fileName, final String key, final int value) {
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread, and its success result is dropped,
        // as in every setter here.
        pref.edit().putInt(key, value).commit();
    }

    public static void setLong(final String fileName, final String key, final long value) {
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().putLong(key, value).commit();
    }

    public static void setBoolean(final String fileName, final String key, final boolean value) {
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().putBoolean(key, value).commit();
    }

    /**
     * Removes the key from the file named exactly fileName; for stickers that is the file without
     * the suffix, not the per-user one.
     */
    public static void remove(String fileName, String key) {
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().remove(key).commit();
    }

    /**
     * Deletes every key in this one file only; other files, including the one ShareFileUtils uses,
     * are left as they are.
     */
    public static void clearData(String fileName) {
        Context context = TheLApp.getContext();
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }
}
