/*
 * A collection of static helpers used across the app. They turn maps into request parameter lists
 * and load images from a content Uri, a URL or a file read as Base64. They also reset a logged-out
 * user's stored state, play sounds, check foreground state, build message ids, a JS key and a
 * User-Agent string, and route an ad tap to the matching screen. The class keeps no state of its
 * own; several methods read or write app-wide state through ShareFileUtils, SharedPrefUtils,
 * TheLConstants and the database adapters, using TheLApp.getContext() when no Context is passed
 * in. Two methods send network requests whose listeners write the results back into that shared
 * state.
 */
package com.selvidor.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.android.volley.VolleyError;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.AdBean;
import com.selvidor.data.BasicInfoBean;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.db.MessageDataBaseAdapter;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.UIDataListener;
import com.selvidor.ui.activity.LiveShowActivity;
import com.selvidor.ui.activity.MomentCommentActivity;
import com.selvidor.ui.activity.MomentsFragmentActivity;
import com.selvidor.ui.activity.StickerPackDetailActivity;
import com.selvidor.ui.activity.StickerStoreActivity;
import com.selvidor.ui.activity.TagDetailActivity;
import com.selvidor.ui.activity.ThemeDetailActivity;
import com.selvidor.ui.activity.WebViewActivity;
import com.selvidor.ui.activity.WriteMomentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

/**
 * Business Utilities
 */
@SuppressLint("NewApi")
public class BusinessUtils {
    private static final String TAG = BusinessUtils.class.getName();

    /**
     * 根据所传的 hashMap 生成一个 BasicNameValuePair 列表。
     */
    public static List<BasicNameValuePair> getListFromMap(Map<String, String> hashMap) {
        // The list follows the map's own iteration order, so a HashMap gives no fixed parameter
        // order; an empty map yields an empty list.
        ArrayList<BasicNameValuePair> queues = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            queues.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return queues;
    }

    /**
     * 通过content 的 uri 获取图片。
     */
    public static Bitmap getImageFromMediaStore(Context mContext, Uri baseUri) {
        // Stays null when the Uri cannot be opened or decoded, because both exceptions are only
        // printed, so callers must check for null.
        Bitmap result = null;
        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            result = MediaStore.Images.Media.getBitmap(contentResolver, baseUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据图片链接获取图片并生成一个Bitmap
     */
    public static Bitmap getBitmapFromUrl(String imageUrl) {
        Bitmap saveBitmap = null;
        InputStream is = null;
        try {
            URL bitmapUrl = null;
            try {
                // A malformed URL is caught here and leaves bitmapUrl null, so no connection is
                // opened and the method returns null.
                bitmapUrl = new URL(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure returns null. This does network I/O, so it must run off the main
            // thread.
            if (bitmapUrl != null) {
                URLConnection con = bitmapUrl.openConnection();
                // The 15000 ms limit covers connecting only; reading the stream uses
                // URLConnection's default timeout.
                con.setConnectTimeout(15000);
                con.connect();
                is = con.getInputStream();
                // decodeStream gives null for data that is not a decodable image, and that null is
                // returned as is.
                saveBitmap = BitmapFactory.decodeStream(is);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether decoding succeeded or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saveBitmap;
    }

    /**
     * 将输入的图片文件使用 Base64 编码
     *
     * @param filePath 图片文件 path
     * @return 编码后的字符串
     */
    public static String encodeBase64File(String filePath) {
        // Returned unchanged when the file does not exist or reading throws, so callers get the
        // empty string rather than an encoding.
        String result = "";

        // 首先创建一个输入流
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream inputFile;
            try {
                inputFile = new FileInputStream(file);
                // 由该文件的内容长度 创建一个字节数组
                byte[] buffer = new byte[(int) file.length()];
                inputFile.read(buffer);
                inputFile.close();
                // NO_WRAP keeps the encoded text on one line with no inserted line breaks.
                result = Base64.encodeToString(buffer, Base64.NO_WRAP);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * 删除缓存
     */
    public static void clearUserData() {
        // 清空用户信息
        ShareFileUtils.setBoolean("has_logged", false);
        // Each per-user preference is written back to an empty or zero default rather than
        // removed, so later reads get these defaults.
        ShareFileUtils.setString("key", "");
        ShareFileUtils.setString("id", "");
        ShareFileUtils.setString("name", "");
        ShareFileUtils.setString("email", "");
        ShareFileUtils.setString("avatar", "");
        ShareFileUtils.setString("thelID", "");
        ShareFileUtils.setString("message_user", "");
        ShareFileUtils.setString("message_password", "");

        // 清空附近用户
        ShareFileUtils.setInt("near_by_user", 0);
        ShareFileUtils.setInt("near_by_user_total", 0);
        ShareFileUtils.setLong("near_by_user_timestamp", 0L);

        // 清空朋友界面数据
        ShareFileUtils.setInt("friends_friends_total", 0);
        ShareFileUtils.setInt("friends_follow_total", 0);
        ShareFileUtils.setInt("friends_fans_total", 0);
        ShareFileUtils.setInt("friends_liked_total", 0);

        // 清空其他
        ShareFileUtils.setInt("height_units", 0);
        ShareFileUtils.setInt("weight_units", 0);
        ShareFileUtils.setInt("unreadMomentsMsgNum", 0);
        // Unlike the counters around it, live_push is reset to 1, not 0.
        ShareFileUtils.setInt("live_push", 1);
        ShareFileUtils.setBoolean("newCheck", false);
        ShareFileUtils.setString("notified_act_nickname", "");
        ShareFileUtils.setString("notified_act_type", "");
        ShareFileUtils.setString("notified_act_commentText", "");
        ShareFileUtils.setString("block_me_list", "");
        ShareFileUtils.setString("like_count_v1", "");
        ShareFileUtils.setLong("match_next_time", 0);
        ShareFileUtils.setLong("last_count_down", 0);
        ShareFileUtils.setBoolean("need_complete_user_info", false);
        ShareFileUtils.setBoolean("must_complete_user_info", false);

        ShareFileUtils.setString("cell", "");
        ShareFileUtils.setString("wx", "");
        ShareFileUtils.setString("fb", "");
        ShareFileUtils.setString("sina", "");

        // 清空屏蔽
        SharedPrefUtils.clearData("block_file");
        // 清空草稿
        SharedPrefUtils.clearData("chat_draft");
        SharedPrefUtils.clearData("thel_request");
        // 清空同步信息
        SharedPrefUtils.clearData("thel_sync");
        SharedPrefUtils.clearData("thel_tags");

        // 清空数据库
        DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
        // Clears the user's rows in the main database; the two calls below close the per-user
        // message and moments databases.
        dbAdatper.clearUserData();
        MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).closeDB();
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).closeDB();

        // 清空存储于内存中的标志数据
        TheLConstants.level = 0;
        TheLConstants.live_permit = 0;
        MomentsFragmentActivity.hasStarted = false;
    }

    /**
     * 获取当前版本
     */
    public static String getAppVersionName(Context context) {
        // Returned as is when the package lookup throws NameNotFoundException. The package name is
        // fixed, not read from the context.
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager().getPackageInfo("com.selvidor", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 播放音效
     */
    public static void playSound(int soundResource) {
        final MediaPlayer mMediaPlayer = MediaPlayer.create(TheLApp.getContext(), soundResource);
        // create returns null when the resource cannot be prepared, so nothing is played in that
        // case.
        if (null != mMediaPlayer) {
            // A player just returned by create has not started, so the start branch is the one
            // taken.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            } else {
                mMediaPlayer.stop();
            }
            // Each call makes its own player, and it is released only when playback completes.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mMediaPlayer.release();
                }

            });
        }
    }

    /**
     * Plays a sound by posting a notification whose only content is that sound, addressed by an
     * android.resource Uri built from the package and the resource id.
     */
    public static void playNotificationSound(Context context, int soundResId) {
        String notifycationServiceStr = android.content.Context.NOTIFICATION_SERVICE;
        NotificationManager nm = (NotificationManager) context.getSystemService(notifycationServiceStr);

        Notification noti = new NotificationCompat.Builder(context)
                .setSound(Uri.parse("android.resource://com.selvidor/" + soundResId))
                .build();
        // The fixed id means each call replaces the earlier notification with that id instead of
        // adding another.
        nm.notify(1000003, noti);
    }

    // 判断app是否在前台
    public static boolean isAppOnForeground() {
        // Stays false when the process list is null or when any exception is thrown.
        boolean isOnForeground = false;
        try {
            ActivityManager activityManager = (ActivityManager) TheLApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            String packageName = TheLApp.getContext().getPackageName();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // The app counts as foreground only when a process named exactly like the
                    // package reports IMPORTANCE_FOREGROUND.
                    if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isOnForeground = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        return isOnForeground;
    }

    /**
     * 获取当前所在的activity的名称
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the top running task and returns the class name of its top activity.
        ActivityManager.RunningTaskInfo info = ((ActivityManager.RunningTaskInfo) am.getRunningTasks(1).get(0));
        ComponentName cn = info.topActivity;
        return cn.getClassName();
    }

    /**
     * Generate an order number of send message
     */
    public static String generateMsgId() {
        // Example: time 1700000123456 keeps its last 7 digits, "0123456" (123456). With id "42"
        // the result is 1000000000 + 42 + 123456 + a random value.
        long currTime = System.currentTimeMillis();

        String currTimeStr = String.valueOf(currTime);
        String fixedStr = "0000000";

        // Timestamps of 7 digits or more keep only their last 7 digits.
        if (currTimeStr.length() >= fixedStr.length()) {
            currTimeStr = currTimeStr.substring(currTimeStr.length() - fixedStr.length());
        } else {
            if (currTime != 0) {
                // Shorter nonzero times are padded on the right with zeros: 123 becomes "1230000";
                // a time of 0 becomes "1111111".
                currTimeStr = currTimeStr + fixedStr.substring(0, fixedStr.length() - currTimeStr.length());
            } else {
                currTimeStr = "1111111";
            }
        }

        // The stored user id defaults to "0" when unset; nextInt(20000000) adds between 0 and
        // 19999999.
        return String.valueOf(1000000000 + Integer.valueOf(ShareFileUtils.getString("id", "0"))
                + Integer.valueOf(currTimeStr) + new Random().nextInt(20000000));
    }

    /**
     * JS加密Key的生成规则
     */
    public static String generateJsKey() {
        // The key is the user id, a hyphen, then the MD5 of the stored session key joined to a
        // fixed salt string.
        return ShareFileUtils.getString("id", "") + "-" + MD5Utils.md5(ShareFileUtils.getString("key", "") + "YOUR_JS_KEY_SALT");
    }

    /**
     * 获取用户级别
     */
    public static void getBasicInfo() {
        // The request runs asynchronously; only the listener below updates state, so callers
        // cannot read the new level right after this returns.
        new RequestBussiness().getBasicInfo(new DefaultNetworkHelper(new UIDataListener() {

            @Override
            public void onDataChanged(RequestCoreBean rcb) {
                // State changes only when the response reports 1, carries data and comes from the
                // firstNeed path.
                if (1 == rcb.responseValue && null != rcb.responseDataObj) {
                    if ("/interface/stay/appUser!firstNeed.do".equals(rcb.requestType)) {
                        BasicInfoBean basicInfoBean = (BasicInfoBean) rcb.responseDataObj;
                        // Level and permission go into memory for quick checks; the live stream
                        // settings are persisted under "thel_live".
                        TheLConstants.level = basicInfoBean.level;
                        TheLConstants.live_permit = basicInfoBean.perm;

                        SharedPrefUtils.setInt("thel_live", "perm", basicInfoBean.perm);
                        SharedPrefUtils.setString("thel_live", "liveWidth", basicInfoBean.liveWidth);
                        SharedPrefUtils.setString("thel_live", "liveHeight", basicInfoBean.liveHeight);
                        SharedPrefUtils.setString("thel_live", "liveFps", basicInfoBean.liveFps);
                        SharedPrefUtils.setString("thel_live", "lowestBps", basicInfoBean.lowestBps);
                        SharedPrefUtils.setString("thel_live", "liveBps", basicInfoBean.liveBps);
                    }
                }
            }

            // Failures are ignored, so the previously stored level and live settings remain in
            // effect.
            @Override
            public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
            }

        }));
    }

    public static String generateUA() {
        // Builds the User-Agent as "theL/version (model; android release; language; network
        // type)".
        return "theL/" + DeviceUtils.getVersionName(TheLApp.getContext()) + " (" + DeviceUtils.getModel() + "; android " + DeviceUtils.getReleaseVersion() + "; "
                + DeviceUtils.getLanguage() + "; " + DeviceUtils.getCurrentNetType(TheLApp.getContext()) + ")";
    }

    /**
     * Opens the screen chosen by dumpType; a type not listed here opens nothing.
     */
    public static void AdRedirect(AdBean adBean) {
        try {
            // A null dumpType throws here and is caught at the end, so nothing is opened.
            if (adBean.dumpType.equals("1")) {// 转链接
                // Each intent sets FLAG_ACTIVITY_NEW_TASK because it is started from the
                // application context, not from an Activity.
                Intent i = new Intent(TheLApp.getContext().getApplicationContext(), WebViewActivity.class);
                i.putExtra("url", adBean.dumpURL);
                i.putExtra("site", "ad");
                i.putExtra("title", adBean.advertTitle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(i);
            } else if (adBean.dumpType.equals("2")) {// 话题
                Intent intent = new Intent(TheLApp.getContext(), WriteMomentActivity.class);
                // For topic ads the ad title is passed as the topic name.
                intent.putExtra("topic_name", adBean.advertTitle);
                intent.putExtra("fromAD", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent);
            } else if (adBean.dumpType.equals("5")) {// tag详情
                Intent intent2 = new Intent(TheLApp.getContext(), TagDetailActivity.class);
                intent2.putExtra("topic_name", adBean.advertTitle);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent2);
            } else if (adBean.dumpType.equals("8")) {// 跳转评论
                Intent intent3 = new Intent(TheLApp.getContext().getApplicationContext(), MomentCommentActivity.class);
                // For types 8 and 9 the ad title carries the moment id.
                intent3.putExtra("moment_id", adBean.advertTitle);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent3);
            } else if (adBean.dumpType.equals("9")) {// 跳转moment
                Intent intent3 = new Intent(TheLApp.getContext().getApplicationContext(), ThemeDetailActivity.class);
                intent3.putExtra("moment_id", adBean.advertTitle);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent3);
            } else if (adBean.dumpType.equals("6")) {// 跳转表情包详情
                Intent intent3 = new Intent(TheLApp.getContext().getApplicationContext(), StickerPackDetailActivity.class);
                // dumpURL must parse as a long; otherwise the NumberFormatException is caught
                // below and no screen opens.
                intent3.putExtra("id", Long.valueOf(adBean.dumpURL));
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent3);
            } else if (adBean.dumpType.equals("7")) {// 跳转表情商店
                Intent intent3 = new Intent(TheLApp.getContext(), StickerStoreActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent3);
            } else if ("10".equals(adBean.dumpType)) {// 跳转直播间列表
                // This intent names only an action string, so whichever activity declares that
                // action handles it.
                Intent intent3 = new Intent();
                intent3.setAction("com.selvidor.goto.live.rooms.page");
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent3);
            } else if ("11".equals(adBean.dumpType)) {// 看直播
                Intent intent4 = new Intent(TheLApp.getContext(), LiveShowActivity.class);
                // For live ads dumpURL is passed on unparsed, as a string id.
                intent4.putExtra("id", adBean.dumpURL);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showWelcomMsg(final long userId) {
        // The welcome message is requested at most until it succeeds once per user, tracked by a
        // flag keyed with the user id in "thel_cache".
        if (!SharedPrefUtils.getBoolean("thel_cache", "has_shown_welcome_msg_" + userId, false)) {
            new RequestBussiness().showWelcomeMsg(new DefaultNetworkHelper(new UIDataListener() {
                @Override
                public void onDataChanged(RequestCoreBean rcb) {
                    // The flag is set only on a data callback; after an error it stays false, so a
                    // later call requests the message again.
                    SharedPrefUtils.setBoolean("thel_cache", "has_shown_welcome_msg_" + userId, true);
                }

                @Override
                public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
                }
            }));
        }
    }
}
