/*
 * Edits my profile from a MyInfoBean passed in the intent, prefilled with its avatar, nickname and
 * user name. A tap on save sends every field through updateUserInfo, with myInfo's avatar and
 * empty strings for the values this screen does not edit. On success it stores the new nickname
 * and user name locally when they were filled in, clears the must-complete flag and closes.
 */
package com.selvidor.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.MyInfoBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;

/**
 * 完善资料: edits my profile ("my_info") and saves it with updateUserInfo; fields left empty are
 * kept as they are.
 */
public class UpdateUserInfoActivity extends BaseActivity {

    /**
     * Set when my photos changed; my profile page reloads them once.
     */
    public static boolean needRefreshMyPhotos = false;

    private SimpleDraweeView img_avatar;
    private EditText edit_nickname;
    private EditText edit_username;
    private EditText edit_birthday;
    private EditText edit_height;
    private EditText edit_weight;
    private EditText edit_role;
    private EditText edit_intro;
    private TextView txt_save;
    private MyInfoBean myInfo;
    private RequestBussiness requestBussiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "my_info" extra an empty MyInfoBean is used, so later reads of its fields always
        // have a bean to read.
        myInfo = (MyInfoBean) getIntent().getSerializableExtra("my_info");
        if (myInfo == null) {
            myInfo = new MyInfoBean();
        }
        // Both calls come after super.onCreate and after myInfo is set, since processBusiness
        // reads myInfo to fill the views.
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.update_user_info_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.update_user_info_title);
        img_avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_birthday = (EditText) findViewById(R.id.edit_birthday);
        edit_height = (EditText) findViewById(R.id.edit_height);
        edit_weight = (EditText) findViewById(R.id.edit_weight);
        edit_role = (EditText) findViewById(R.id.edit_role);
        edit_intro = (EditText) findViewById(R.id.edit_intro);
        txt_save = (TextView) findViewById(R.id.txt_save);
    }

    @Override
    protected void setListener() {
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeat taps for 2000 ms, so the profile is not sent twice while the
                // first request runs.
                ViewUtils.preventViewMultipleClick(v, 2000);
                DialogUtil.showLoading(UpdateUserInfoActivity.this);
                // Uses requestBussiness, which processBusiness creates before any tap can arrive;
                // the avatar is sent unchanged from myInfo, as this screen offers no way to pick a
                // new one.
                requestBussiness.updateUserInfo(new DefaultNetworkHelper(UpdateUserInfoActivity.this), text(edit_username), text(edit_birthday), "", "", "",
                        myInfo.avatar, text(edit_nickname), text(edit_height), text(edit_weight), text(edit_role), "", "", "", "", "", "", "", "", "", "", "", "",
                        text(edit_intro));
            }
        });
    }

    @Override
    protected void processBusiness() {
        // Created here, after setListener has installed the save listener that uses it.
        requestBussiness = new RequestBussiness(uiHandler);
        img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(myInfo.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        edit_nickname.setText(myInfo.nickname);
        edit_username.setText(myInfo.userName);
    }

    private String text(EditText edit) {
        // Trimmed text, so a field of only spaces counts as empty both in the request and in the
        // local update after success.
        return edit.getText().toString().trim();
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        if ("/interface/stay/appUser!updateUserInfo.do".equals(rcb.requestType)) {
            // An empty nickname or user name leaves the stored value as it was.
            if (!text(edit_nickname).isEmpty()) ShareFileUtils.setString(ShareFileUtils.USER_NAME, text(edit_nickname));
            if (!text(edit_username).isEmpty()) ShareFileUtils.setString(ShareFileUtils.USER_THEL_ID, text(edit_username));
            // Cleared after every successful save, whether or not any fields were filled.
            ShareFileUtils.setBoolean(ShareFileUtils.MUST_COMPLETE_USER_INFO, false);
            finish();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
