/*
 * Each newBean call returns a new CommentListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.CommentListBean;

public class CommentListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new CommentListBean();
    }
}
