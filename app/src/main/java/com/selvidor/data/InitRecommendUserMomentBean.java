/*
 * Holds one moment preview of a recommended user. fromJson reads four string fields and uses an
 * empty string for any missing key.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class InitRecommendUserMomentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String momentsId;
    public String imageUrl;
    public String momentsText;
    public String momentsType;

    public void fromJson(JSONObject tempobj) {
        try {
            momentsId = JsonUtils.getString(tempobj, "momentsId", "");
            imageUrl = JsonUtils.getString(tempobj, "imageUrl", "");
            momentsText = JsonUtils.getString(tempobj, "momentsText", "");
            momentsType = JsonUtils.getString(tempobj, "momentsType", "");
        } catch (Exception e) {
            // Errors are logged under MomentsBean's class name, not this class's.
            if (e.getMessage() != null)
                Log.e(MomentsBean.class.getName(), e.getMessage());
        }
    }
}
