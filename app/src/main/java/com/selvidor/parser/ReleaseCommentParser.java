/*
 * Each newBean call returns a new ReleasedCommentBean; with no fill override, BaseParser's own
 * fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.ReleasedCommentBean;

public class ReleaseCommentParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new ReleasedCommentBean();
    }
}
