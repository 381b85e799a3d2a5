/*
 * Each newBean call returns a new MyImagesListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MyImagesListBean;

public class MyImagesListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new MyImagesListBean();
    }
}
