/*
 * Each newBean call returns a new UploadTokenBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.UploadTokenBean;

public class UploadTokenParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new UploadTokenBean();
    }
}
