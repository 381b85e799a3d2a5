/*
 * Each newBean call returns a new LikeResultBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.LikeResultBean;

public class LikeResultParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new LikeResultBean();
    }
}
