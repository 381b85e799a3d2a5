/*
 * Each newBean call returns a new TopicListBean; with no fill override, the bean is filled by
 * BaseParser's fill.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.TopicListBean;

/**
 * Topics found by name.
 */
public class TopicListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new TopicListBean();
    }
}
