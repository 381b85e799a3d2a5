/*
 * Each newBean call returns a new InitRecommendUserListBean; with no fill override, BaseParser's
 * own fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.InitRecommendUserListBean;

public class InitRecommendUserListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new InitRecommendUserListBean();
    }
}
