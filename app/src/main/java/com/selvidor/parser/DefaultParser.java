/*
 * Each newBean call returns a new DefaultBean; the envelope-only parsers here inherit this
 * unchanged.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.DefaultBean;

public class DefaultParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new DefaultBean();
    }
}
