/*
 * Each newBean call returns a new MyTagsBean; BaseParser's own fill is kept.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MyTagsBean;

public class MyTagsParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MyTagsBean();
    }
}
