/*
 * Each newBean call returns a new ResultBean; BaseParser's own fill is kept.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.ResultBean;

public class ResultParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new ResultBean();
    }
}
