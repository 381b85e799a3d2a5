/*
 * Each newBean call returns a new BasicInfoBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.BasicInfoBean;

public class BasicInfoParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new BasicInfoBean();
    }
}
