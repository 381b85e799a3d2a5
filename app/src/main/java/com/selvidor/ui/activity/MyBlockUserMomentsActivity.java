/*
 * Fills in MyBlockActivity's hooks for the users whose moments are hidden: the title and button
 * text, the list and remove requests, the path of the remove request, and the stored id list to
 * update.
 */
package com.selvidor.ui.activity;

import com.selvidor.R;
import com.selvidor.net.DefaultNetworkHelper;

/**
 * 我屏蔽动态的用户: the users whose moments I hide, all on one page; remove shows their moments
 * again.
 */
public class MyBlockUserMomentsActivity extends MyBlockActivity {

    @Override
    protected int getTitleRes() {
        return R.string.my_block_user_moments_activity_title;
    }

    @Override
    protected int getOperationRes() {
        return R.string.my_block_user_moments_activity_cancel;
    }

    @Override
    protected void loadUsers(DefaultNetworkHelper helper, String pageSize, String page) {
        // pageSize and page are ignored; the whole list comes in one request.
        requestBussiness.getBlockUserListForMoments(helper);
    }

    @Override
    protected void removeUser(DefaultNetworkHelper helper, String userId) {
        requestBussiness.cancelBlockUserMoments(helper, userId);
    }

    @Override
    protected String getRemovePath() {
        return "/friend/stay/moments/deleteFromBlackList";
    }

    @Override
    protected void onUserRemoved(long userId) {
        removeStoredId("hideMomentsUserList", userId);
    }
}
