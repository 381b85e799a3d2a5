/*
 * Each newBean call returns a new SignInBean; BaseParser's own fill is kept.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.SignInBean;

public class SignInParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new SignInBean();
    }
}
