/*
 * Each newBean call returns a new TopicMainPageBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.TopicMainPageBean;

public class TopicMainPageParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new TopicMainPageBean();
    }
}
