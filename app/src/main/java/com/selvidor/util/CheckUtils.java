/*
 * Checks an e-mail address against Android's built-in pattern; null or empty gives false.
 */
package com.selvidor.util;

import android.text.TextUtils;
import android.util.Patterns;

public class CheckUtils {

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
