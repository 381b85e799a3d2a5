/*
 * Fills stickerPackBeans from the reply array of the same name, one StickerPackBean per element,
 * in array order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerPackListBean extends BaseDataBean {
    public ArrayList<StickerPackBean> stickerPackBeans = new ArrayList<StickerPackBean>();

    @Override
    public void fromJson(JSONObject object) {
        // An exception ends parsing with the packs read so far kept; its message is logged under
        // this class's name when it is not null.
        try {
            final JSONArray arr = JsonUtils.getJSONArray(object, "stickerPackBeans");
            for (int i = 0; i < arr.length(); i++) {
                final StickerPackBean stickerPackBean = new StickerPackBean();
                stickerPackBean.fromJson(arr.getJSONObject(i));
                stickerPackBeans.add(stickerPackBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(StickerPackListBean.class.getName(), e.getMessage());
        }
    }
}
