/*
 * Each newBean call returns a new MomentsMsgsListBean; with no fill override, BaseParser's own
 * fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MomentsMsgsListBean;

public class MomentsMsgsListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MomentsMsgsListBean();
    }
}
