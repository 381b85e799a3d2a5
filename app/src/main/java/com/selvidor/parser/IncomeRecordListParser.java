/*
 * Each newBean call returns a new IncomeRecordListBean; with no fill override, BaseParser's own
 * fill applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.IncomeRecordListBean;

public class IncomeRecordListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new IncomeRecordListBean();
    }
}
