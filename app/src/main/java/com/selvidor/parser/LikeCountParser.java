/*
 * Each newBean call returns a new LikeCountBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.LikeCountBean;

public class LikeCountParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new LikeCountBean();
    }
}
