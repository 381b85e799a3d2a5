/*
 * Each newBean call returns a new LikeListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.LikeListBean;

public class LikeListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new LikeListBean();
    }
}
