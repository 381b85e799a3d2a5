/*
 * Each newBean call returns a new VipListBean; BaseParser's own fill is kept.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.VipListBean;

public class VipListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new VipListBean();
    }
}
