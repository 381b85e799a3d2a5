package com.selvidor.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text cache in the app's cache folder, one file per key, named by the MD5 of the key. An entry
 * older than one day ({@link #MAX_AGE_MILLIS}) counts as absent.
 */
public class AgeLimitedDiscCache {
    private static final String TAG = "AgeLimitedDiscCache";

    private static final long MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L;

    /** The cached value, or null when there is none or it is older than one day. */
    public static String getAgeCache(Context context, String key) {
        File file = new File(context.getCacheDir(), MD5Utils.md5(key));
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > MAX_AGE_MILLIS) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "getAgeCache: " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    public static void putAgeCache(Context context, String key, String value) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getCacheDir(), MD5Utils.md5(key)));
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "putAgeCache: " + e.getMessage());
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e.getMessage());
            }
        }
    }
}
