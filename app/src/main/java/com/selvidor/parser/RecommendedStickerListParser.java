/*
 * Each newBean call returns a new RecommendedStickerListBean; with no fill override, BaseParser's
 * own fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.RecommendedStickerListBean;

public class RecommendedStickerListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new RecommendedStickerListBean();
    }
}
