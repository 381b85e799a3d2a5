package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * The token for one upload to the file store.
 */
public class UploadTokenBean extends BaseDataBean {
    public String uploadToken;

    @Override
    public void fromJson(JSONObject object) {
        uploadToken = JsonUtils.getString(object, "uploadToken", "");
    }
}
