/*
 * Returns a new FriendsListBean from newBean, the same bean type that FollowersListParser makes.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.FriendsListBean;

public class FriendsListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new FriendsListBean();
    }
}
