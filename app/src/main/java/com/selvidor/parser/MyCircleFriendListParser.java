/*
 * Each newBean call returns a new MyCircleFriendListBean; with no fill override, BaseParser's own
 * fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MyCircleFriendListBean;

public class MyCircleFriendListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MyCircleFriendListBean();
    }
}
