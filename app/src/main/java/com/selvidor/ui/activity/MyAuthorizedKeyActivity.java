/*
 * Lists the users who hold the key to my private photos. It uses the paged list screen it extends,
 * with its own title, button text and requests; terminate takes a user's key back.
 */
package com.selvidor.ui.activity;

import com.selvidor.R;
import com.selvidor.net.DefaultNetworkHelper;

/**
 * 我的授权key: the users I gave the key to my private photos, page by page; terminate takes the
 * key back.
 */
public class MyAuthorizedKeyActivity extends MyBlockActivity {

    @Override
    protected int getTitleRes() {
        return R.string.my_authorized_key_activity_title;
    }

    @Override
    protected int getOperationRes() {
        return R.string.my_authorized_key_activity_terminate;
    }

    @Override
    protected void loadUsers(DefaultNetworkHelper helper, String pageSize, String page) {
        requestBussiness.myAuthorizedKey(helper, pageSize, page);
    }

    @Override
    protected void removeUser(DefaultNetworkHelper helper, String userId) {
        requestBussiness.terminateAuthorization(helper, userId);
    }

    @Override
    protected String getRemovePath() {
        return "/interface/stay/appUserImage!terminateAuthorization.do";
    }

    /**
     * Left empty because no stored id list needs updating after a key is taken back.
     */
    @Override
    protected void onUserRemoved(long userId) {
    }
}
