/*
 * Each newBean call returns a new RecentAndHotTopicsBean; with no fill override, BaseParser's own
 * fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.RecentAndHotTopicsBean;

public class RecentAndHotTopicsParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new RecentAndHotTopicsBean();
    }
}
