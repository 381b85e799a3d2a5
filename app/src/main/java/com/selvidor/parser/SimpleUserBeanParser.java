/*
 * Each newBean call returns a new SimpleUserBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.SimpleUserBean;

public class SimpleUserBeanParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new SimpleUserBean();
    }
}
