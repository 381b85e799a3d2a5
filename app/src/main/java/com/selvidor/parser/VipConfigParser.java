/*
 * Each newBean call returns a new VipConfigBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.VipConfigBean;

public class VipConfigParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new VipConfigBean();
    }
}
