/*
 * Each newBean call returns a new LiveRoomBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.LiveRoomBean;

public class LiveRoomParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new LiveRoomBean();
    }
}
