// Stand-in for the Facebook SDK: there is no Facebook service here, so initializing sets nothing up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
