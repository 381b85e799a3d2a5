/*
 * Each newBean call returns a new MomentsListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MomentsListBean;

public class MomentsListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MomentsListBean();
    }
}
