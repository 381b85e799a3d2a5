/*
 * Reads the "hots" array of a JSON object into StickerPackBean entries in stickerPackBeans, one
 * for each element, in order.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendedStickerListBean extends BaseDataBean {

    public ArrayList<StickerPackBean> stickerPackBeans = new ArrayList<>();

    /**
     * Entries are appended to the existing list. A non-object element ends parsing at that point,
     * keeping the packs added before it, and the error is logged.
     */
    public void fromJson(JSONObject obj) {
        try {
            JSONArray jsonArray = JsonUtils.getJSONArray(obj, "hots");
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                StickerPackBean stickerPackBean = new StickerPackBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                stickerPackBean.fromJson(tempobj);
                stickerPackBeans.add(stickerPackBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(RecommendedStickerListBean.class.getName(), e.getMessage());
            }
        }
    }
}
