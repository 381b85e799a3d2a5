/*
 * Each newBean call returns a new SoftEnjoyBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.SoftEnjoyBean;

public class SoftEnjoyParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new SoftEnjoyBean();
    }
}
