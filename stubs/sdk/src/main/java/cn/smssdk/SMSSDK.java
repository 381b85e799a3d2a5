// Stand-in for Mob SMS: there is no SMS service here, so initializing sets nothing up.
package cn.smssdk;

import android.content.Context;

public class SMSSDK {

    public static void initSDK(Context context, String appKey, String appSecret) {
    }
}
