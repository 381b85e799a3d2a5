package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.FriendsListBean;

/**
 * A user's followers: the same reply as the fans list (FollowingAndFansActivity reads
 * getNewFansUser.do as a FriendsListBean).
 */
public class FollowersListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new FriendsListBean();
    }
}
