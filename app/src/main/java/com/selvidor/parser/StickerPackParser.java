/*
 * Each newBean call returns a new StickerPackBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.StickerPackBean;

public class StickerPackParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new StickerPackBean();
    }
}
