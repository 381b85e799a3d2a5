package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.BlockBean;

/**
 * The user whose moments were just blocked.
 */
public class BlockBeanForMomentsParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new BlockBean();
    }
}
