/*
 * Each newBean call returns a new PopularTagsBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.PopularTagsBean;

public class PopularTagsParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new PopularTagsBean();
    }
}
