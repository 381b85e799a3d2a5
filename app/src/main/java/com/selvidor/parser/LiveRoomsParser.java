/*
 * Each newBean call returns a new LiveRoomsBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.LiveRoomsBean;

public class LiveRoomsParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new LiveRoomsBean();
    }
}
