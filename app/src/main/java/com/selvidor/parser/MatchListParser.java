package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MatchListBean;

/**
 * The users the match page offers.
 */
public class MatchListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MatchListBean();
    }
}
