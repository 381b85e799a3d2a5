// Stand-in for Umeng social share: a platform sign-on; no sign-on screen exists here.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    /**
     * Takes the result of the platform's sign-on screen, which is never started here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
