package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.LiveGiftsRankingListBean;

/**
 * The ranking is the reply's "data" array, which the bean reads from the whole reply.
 */
public class LiveGiftRankingListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new LiveGiftsRankingListBean();
    }
}
