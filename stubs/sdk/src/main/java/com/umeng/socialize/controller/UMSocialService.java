// Stand-in for Umeng social share: no share service exists here, so every post reports that it did not happen.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    /**
     * Umeng's status code for a post made without an authorized account.
     */
    private static final int ST_CODE_SDK_NO_OAUTH = -101;

    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent media) {
        shareMedia = media;
    }

    /**
     * Reports the post of the media last set as failed: no account on any platform is authorized here.
     */
    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, ST_CODE_SDK_NO_OAUTH, null);
    }
}
