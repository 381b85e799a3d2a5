/*
 * Reads the "map_list" array into ContactBean objects, and each one computes its pinyin while it
 * is parsed. Any exception ends the loop and keeps the contacts read so far.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsListBean extends BaseDataBean {
    /**
     * Starts empty and is only appended to, so parsing twice into one bean repeats the contacts.
     */
    public ArrayList<ContactBean> map_list = new ArrayList<ContactBean>();

    @Override
    public void fromJson(JSONObject object) {
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "map_list");
            for (int i = 0; i < arr.length(); i++) {
                final ContactBean contactBean = new ContactBean();
                contactBean.fromJson(arr.getJSONObject(i));
                map_list.add(contactBean);
            }
        } catch (Exception e) {
            // Exceptions without a message are not logged.
            if (e.getMessage() != null)
                Log.e(ContactsListBean.class.getName(), e.getMessage());
        }
    }
}
