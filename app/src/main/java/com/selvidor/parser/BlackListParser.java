/*
 * Each newBean call returns a new BlackListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.BlackListBean;

public class BlackListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new BlackListBean();
    }
}
