/*
 * Each newBean call returns a new MomentsBean; BaseParser's own fill is kept.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MomentsBean;

public class MomentParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MomentsBean();
    }
}
