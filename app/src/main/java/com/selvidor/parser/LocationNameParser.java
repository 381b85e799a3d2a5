/*
 * Each newBean call returns a new LocationNameBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.LocationNameBean;

public class LocationNameParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new LocationNameBean();
    }
}
