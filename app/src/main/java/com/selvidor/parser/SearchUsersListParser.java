/*
 * Makes a SearchUsersListBean and overrides fill, so only one part of the reply reaches the bean.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.SearchUsersListBean;

import org.json.JSONObject;

/**
 * The users are the reply's "data" array.
 */
public class SearchUsersListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new SearchUsersListBean();
    }

    /**
     * Without a usable "data" array (missing, JSON null or not an array), JsonUtils returns null
     * and fromJson receives null.
     */
    @Override
    protected void fill(BaseDataBean bean, JSONObject object) {
        ((SearchUsersListBean) bean).fromJson(JsonUtils.getJSONArray(object, "data"));
    }
}
