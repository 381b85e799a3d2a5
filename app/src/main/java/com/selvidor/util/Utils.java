package com.selvidor.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
    private static final String TAG = "Utils";

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 检查更新. The app has no update server to ask, so there is nothing to check and this does
     * nothing.
     */
    public static void checkUpdata() {
    }

    /** Appends the bytes to dir/fileName, creating the folder when needed. */
    public static void saveBytesAppend(byte[] bytes, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName), true);
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "saveBytesAppend: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "saveBytesAppend: " + e.getMessage());
                }
            }
        }
    }
}
