/*
 * Each newBean call returns a new WalletBean; BaseParser's own fill is kept.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.WalletBean;

public class WalletParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new WalletBean();
    }
}
