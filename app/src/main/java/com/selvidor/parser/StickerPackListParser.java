/*
 * Each newBean call returns a new StickerPackListBean; with no fill override, BaseParser's own
 * fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.StickerPackListBean;

public class StickerPackListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new StickerPackListBean();
    }
}
