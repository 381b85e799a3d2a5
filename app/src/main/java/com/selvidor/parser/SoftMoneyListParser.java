/*
 * Each newBean call returns a new SoftMoneyListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.SoftMoneyListBean;

public class SoftMoneyListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new SoftMoneyListBean();
    }
}
