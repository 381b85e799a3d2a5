/*
 * Each newBean call returns a new ContactsListBean; with no fill override, BaseParser's own fill
 * applies.
 */
package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.ContactsListBean;

public class ContactsListParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new ContactsListBean();
    }
}
