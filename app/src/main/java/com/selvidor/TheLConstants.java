package com.selvidor;

import android.os.Environment;

import java.util.regex.Pattern;

/**
 * 全局常量
 */
public class TheLConstants {

    /**
     * Sizes in pixels asked of the image server for big and small avatars.
     */
    public static final int AVATAR_BIG_SIZE = 200;
    public static final int AVATAR_SMALL_SIZE = 100;

    /**
     * 广告轮播间隔(毫秒)
     */
    public static final int AD_SWITCH_TIME = 5000;

    /**
     * Version sent in the live chat's init request.
     */
    public static final String MSG_CLIENT_VERSION = "1";

    // 文件目录, each ends with "/" so that a file name can be appended
    public static final String F_THEL_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/selvidor/";
    public static final String F_MUSIC_ROOTPATH = F_THEL_ROOTPATH + "music/";
    public static final String F_VIDEO_ROOTPATH = F_THEL_ROOTPATH + "video/";
    public static final String F_TAKE_PHOTO_ROOTPATH = F_THEL_ROOTPATH + "photo/";
    public static final String F_CRASHLOG_ROOTPATH = F_THEL_ROOTPATH + "crashlog/";

    /**
     * A topic in a moment's text: "#name#".
     */
    public static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#\\s]+#");

    public static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    /**
     * 表情(挤眼)图片, by wink type minus one; the small and middle sets are the same pictures at
     * the sizes their views give them.
     */
    public static final int[] emojiImags = { R.drawable.emoji_wink_1, R.drawable.emoji_wink_2, R.drawable.emoji_wink_3, R.drawable.emoji_wink_4, R.drawable.emoji_wink_5 };
    public static final int[] emojiImagsSmall = emojiImags;
    public static final int[] emojiImagsMiddle = emojiImags;

    /**
     * 用户等级和直播权限, set from the basic info reply and cleared on logout.
     */
    public static int level = 0;
    public static int live_permit = 0;

    /**
     * Set on the first errcode 302 (the server is under maintenance).
     */
    public static boolean isServerMaintaining = false;

    /**
     * Cleared while a span inside a moment's text handles a click, so that the row's own click
     * does not fire as well.
     */
    public static boolean momentContentClickable = true;

    public static void setMomentContentClickable(boolean clickable) {
        momentContentClickable = clickable;
    }
}
