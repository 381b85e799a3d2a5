package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.RecommendTagsBean;

/**
 * The tags offered to a new user.
 */
public class RecommendTagsParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new RecommendTagsBean();
    }
}
