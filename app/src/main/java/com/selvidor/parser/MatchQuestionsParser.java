/*
 * Each newBean call returns a new MatchQuestionsBean; with no fill override, the bean is filled by
 * BaseParser's own fill.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MatchQuestionsBean;

/**
 * My match questions and settings.
 */
public class MatchQuestionsParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MatchQuestionsBean();
    }
}
