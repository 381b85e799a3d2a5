// Stand-in for Umeng social share: the service's sign-on settings; no sign-on screen exists here.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /**
     * No sign-on screen is ever started here, so no request code belongs to a handler.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
