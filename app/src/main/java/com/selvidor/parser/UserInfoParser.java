package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.UserInfoBean;

/**
 * A user's profile, as UserInfoActivity shows it.
 */
public class UserInfoParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new UserInfoBean();
    }
}
