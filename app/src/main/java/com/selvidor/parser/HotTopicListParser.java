/*
 * Each newBean call returns a new HotTopicListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.HotTopicListBean;

public class HotTopicListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new HotTopicListBean();
    }
}
