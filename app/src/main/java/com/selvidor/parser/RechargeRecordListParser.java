/*
 * Each newBean call returns a new RechargeRecordListBean; with no fill override, BaseParser's own
 * fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.RechargeRecordListBean;

public class RechargeRecordListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new RechargeRecordListBean();
    }
}
