/*
 * Each newBean call returns a new WinkCommentListBean; with no fill override, BaseParser's own
 * fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.WinkCommentListBean;

public class WinkCommentListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new WinkCommentListBean();
    }
}
