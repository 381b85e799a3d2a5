/*
 * Returns a new BlockBean from newBean, as BlockBeanForMomentsParser also does.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.BlockBean;

public class BlockBeanParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new BlockBean();
    }
}
