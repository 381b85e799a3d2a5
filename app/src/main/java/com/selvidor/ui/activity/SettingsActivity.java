/*
 * Builds a settings screen that shows one of four sections, chosen by the integer "pageType"
 * extra, and leaves the rest untouched. Each switch in the video and sound sections reads a
 * boolean from ShareFileUtils, writes its negation when tapped and redraws its check image. The
 * live-push switch stores 0 or 1 but does not change it on tap: it sends the flipped value to the
 * server and updates the stored value only when handlerDataCallBack sees the setPushType reply.
 * The rows in the user section open other screens.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 系统设置主页面
 * 
 * result activity可包含：设黑名单，授权key，提示音设置
 */
public class SettingsActivity extends BaseActivity {

    private LinearLayout lin_back;
    /**
     * Intent extra key for the section to show; it takes one of the PAGE_TYPE_ values below.
     */
    public static final String PAGE_TYPE_TAG = "pageType";
    public static final int PAGE_TYPE_VIDEO = 0;
    public static final int PAGE_TYPE_SOUND = 1;
    public static final int PAGE_TYPE_USER = 2;
    public static final int PAGE_TYPE_PUSH = 3;

    /**
     * Stays -1 when the extra is absent, and then processBusiness makes no section visible and
     * sets no title.
     */
    private int pageType = -1;
    private LinearLayout lin_my_settings;
    private RelativeLayout rel_myblock;//我的黑名单
    private RelativeLayout rel_myBlockUserMoments;//我的屏蔽动态
    private RelativeLayout rel_mykey;//我的授权key

    private LinearLayout lin_sound_settings;

    private ImageView img_message;
    private ImageView img_activity;

    private LinearLayout lin_video_settings;
    private ImageView img_autoplay_wifi;
    private ImageView img_autoplay_mobile;

    /**
     * Built without a handler here; the push request gets its own DefaultNetworkHelper.
     */
    private RequestBussiness requestBussiness;

    private LinearLayout lin_push_settings;
    private ImageView img_live_push;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getIntExtra(PAGE_TYPE_TAG, -1);

        // processBusiness and setListener are called directly and use views without a lookup, so
        // the views must already be bound when this runs.
        requestBussiness = new RequestBussiness();
        processBusiness();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void processBusiness() {
        if (pageType == PAGE_TYPE_VIDEO) {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.setting_activity_title_video_setting);
            lin_video_settings.setVisibility(View.VISIBLE);

            setAutoplayWifiUI();
            setAutoplayMobileUI();
        } else if (pageType == PAGE_TYPE_SOUND) {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.setting_activity_title_sound_setting);
            lin_sound_settings.setVisibility(View.VISIBLE);
            setMessageUI();
            setActivityUI();
        } else if (pageType == PAGE_TYPE_USER) {
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.setting_activity_title_setting);
            lin_my_settings.setVisibility(View.VISIBLE);
        } else if (pageType == PAGE_TYPE_PUSH) {
            ((TextView) findViewById(R.id.txt_title)).setText("通知开关");
            lin_push_settings.setVisibility(View.VISIBLE);
            setLivePushUI();
        }
    }

    private void setMessageUI() {
        // A default of true means the message sound counts as on until the user turns it off; the
        // click handler must use the same default.
        img_message.setImageResource(ShareFileUtils.getBoolean("message_sound", true) ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    private void setActivityUI() {
        img_activity.setImageResource(ShareFileUtils.getBoolean("activity_sound", true) ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    private void setAutoplayWifiUI() {
        //默认设置WIFI环境下自动播放视频，默认值true,
        boolean value = ShareFileUtils.getBoolean("auto_play_wifi", true);
        img_autoplay_wifi.setImageResource(value ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    private void setAutoplayMobileUI() {
        //默认设置2G3G环境下关闭视频播放，默认值false
        boolean value = ShareFileUtils.getBoolean("auto_play_mobile", false);
        img_autoplay_mobile.setImageResource(value ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    private void setLivePushUI() {
        // Stored as 0 or 1, and only 1 shows as on; the missing-value default of 0 means off.
        int value = ShareFileUtils.getInt("live_push", 0);
        img_live_push.setImageResource(value == 1 ? R.drawable.btn_check_right : R.drawable.btn_check_left);
    }

    protected void setListener() {

        lin_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The debounce lasts 2000 ms for navigation rows, 1000 ms for the message sound
                // and 500 ms for the other switches.
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });

        rel_myblock.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(SettingsActivity.this, MyBlockActivity.class);
                startActivity(intent);
            }
        });

        rel_myBlockUserMoments.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(SettingsActivity.this, MyBlockUserMomentsActivity.class);
                startActivity(intent);
            }
        });

        rel_mykey.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(SettingsActivity.this, MyAuthorizedKeyActivity.class);
                startActivity(intent);
            }
        });

        img_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Reads the current value with the same default as setMessageUI before inverting
                // it, so with nothing stored the first tap writes false.
                ShareFileUtils.setBoolean("message_sound", !ShareFileUtils.getBoolean("message_sound", true));
                setMessageUI();
            }

        });

        img_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 500);
                ShareFileUtils.setBoolean("activity_sound", !ShareFileUtils.getBoolean("activity_sound", true));
                setActivityUI();
            }

        });

        img_autoplay_wifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 500);
                ShareFileUtils.setBoolean("auto_play_wifi", !ShareFileUtils.getBoolean("auto_play_wifi", true));
                setAutoplayWifiUI();
            }

        });

        img_autoplay_mobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 500);
                // This default is false, unlike the Wi-Fi switch, so with nothing stored the first
                // tap turns mobile autoplay on.
                ShareFileUtils.setBoolean("auto_play_mobile", !ShareFileUtils.getBoolean("auto_play_mobile", false));
                setAutoplayMobileUI();
            }

        });

        img_live_push.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 500);
                DialogUtil.showLoading(SettingsActivity.this);
                // Sends 1 - current, which flips 0 to 1 and 1 to 0, but leaves the stored value
                // alone; the switch changes only after the server replies.
                requestBussiness.pushConfig(new DefaultNetworkHelper(SettingsActivity.this), 1 - ShareFileUtils.getInt("live_push", 0));
            }

        });
    }

    protected void setLayout() {
        setContentView(R.layout.settings);

    }

    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_my_settings = (LinearLayout) findViewById(R.id.lin_my_settings);
        rel_myblock = (RelativeLayout) findViewById(R.id.rel_myblock);
        rel_myBlockUserMoments = (RelativeLayout) findViewById(R.id.rel_myBlockUserMoments);
        rel_mykey = (RelativeLayout) findViewById(R.id.rel_mykey);
        lin_sound_settings = (LinearLayout) findViewById(R.id.lin_sound_settings);
        img_message = (ImageView) findViewById(R.id.img_message);
        img_activity = (ImageView) findViewById(R.id.img_activity);
        lin_video_settings = (LinearLayout) findViewById(R.id.lin_video_settings);
        img_autoplay_wifi = (ImageView) findViewById(R.id.img_autoplay_wifi);
        img_autoplay_mobile = (ImageView) findViewById(R.id.img_autoplay_mobile);
        lin_push_settings = (LinearLayout) findView(R.id.lin_push_settings);
        img_live_push = (ImageView) findView(R.id.img_live_push);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Closes the loading dialog shown by the live-push click for any reply, before checking
        // its type.
        DialogUtil.closeLoading();
        if ("/interface/stay/appUser!setPushType.do".equals(rcb.requestType)) {
            // Applies the same 1 - value flip as the request. This is correct only while the
            // stored value has not changed between the click and the reply.
            ShareFileUtils.setInt("live_push", 1 - ShareFileUtils.getInt("live_push", 0));
            setLivePushUI();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
