/*
 * Forwards verbose messages unchanged to Android's Log.v.
 */
package com.selvidor.util;

import android.util.Log;

public class Vlog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
