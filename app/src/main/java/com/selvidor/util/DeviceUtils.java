/*
 * Static helpers that read device, app and network facts from the Android framework. A few also
 * act: one starts a camera capture into the photo folder, another copies text to the clipboard.
 * The methods share no state. Each takes what it needs from the Context or Activity passed in, or
 * from platform statics such as Build and Locale.
 */
package com.selvidor.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.selvidor.TheLConstants;

import java.io.File;
import java.util.Locale;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /** Request code of the camera capture, read back in SelectLocalImagesActivity. */
    private static final int REQUEST_CODE_CAPTURE = 777;

    /**
     * language_COUNTRY of the default locale, e.g. "zh_CN"; only the language when no country is
     * set.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if (locale.getCountry().isEmpty()) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName: " + e.getMessage());
            // An empty string, not null, when the package lookup fails.
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /** "none", the network's type name ("WIFI", "MOBILE"), or a mobile subtype name, e.g. "LTE". */
    public static String getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, both report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // For mobile data the subtype name is more specific than "MOBILE"; the type name is used
        // when the subtype is empty.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(info.getSubtypeName())) {
            return info.getSubtypeName();
        }
        return info.getTypeName();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the height up by name among the platform's own dimension resources. An id of 0
        // means not found, and the height is then reported as 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isCameraEnabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Opens the camera to take a photo into TheLConstants.F_TAKE_PHOTO_ROOTPATH + fileName. */
    public static void captureImage(Activity activity, String fileName) {
        File dir = new File(TheLConstants.F_TAKE_PHOTO_ROOTPATH);
        // mkdirs also makes missing parents; its result is ignored, and it returns false when the
        // folder already exists.
        dir.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full photo to this file instead of
        // returning a thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
        activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip needs no label, so null is passed; the text replaces whatever the clipboard
        // held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
