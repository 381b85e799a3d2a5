/*
 * Makes a RealTimeHotUsersListBean and overrides fill, so only one part of the reply reaches the
 * bean.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.RealTimeHotUsersListBean;

import org.json.JSONObject;

/**
 * The users are the reply's "data" array.
 */
public class RealTimeHotUsersListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new RealTimeHotUsersListBean();
    }

    /**
     * A reply with no usable "data" array (missing key, JSON null or a non-array value) hands
     * fromJson null, as JsonUtils.getJSONArray returns null then.
     */
    @Override
    protected void fill(BaseDataBean bean, JSONObject object) {
        ((RealTimeHotUsersListBean) bean).fromJson(JsonUtils.getJSONArray(object, "data"));
    }
}
