/*
 * Each newBean call returns a new MyInfoBean; BaseParser's own fill is kept.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MyInfoBean;

public class MyInfoParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MyInfoBean();
    }
}
