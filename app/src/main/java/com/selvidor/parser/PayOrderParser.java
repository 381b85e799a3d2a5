/*
 * Each newBean call returns a new PayOrderBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.PayOrderBean;

public class PayOrderParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new PayOrderBean();
    }
}
