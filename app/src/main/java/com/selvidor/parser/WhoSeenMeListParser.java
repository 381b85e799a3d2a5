/*
 * Each newBean call returns a new WhoSeenMeListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.WhoSeenMeListBean;

public class WhoSeenMeListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new WhoSeenMeListBean();
    }
}
