/*
 * Each newBean call returns a new NearUserListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.NearUserListBean;

public class NearUserListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new NearUserListBean();
    }
}
