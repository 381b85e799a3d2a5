/*
 * Holds chat connection settings read from JSON: host, port, channel and token.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveChatBean extends BaseDataBean implements Serializable {
    public String host;
    public int port;
    public String channel;
    public String token;


    public void fromJson(JSONObject tempobj) {
        // A null object returns at once, leaving every field at its default (null strings, port
        // 0), so the caller gets an empty bean instead of an exception.
        if (tempobj == null)
            return;
        try {
            host = JsonUtils.getString(tempobj, "host", "");
            port = JsonUtils.getInt(tempobj, "port", 0);
            channel = JsonUtils.getString(tempobj, "channel", "");
            token = JsonUtils.getString(tempobj, "token", "");
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(getClass().getName(), e.getMessage());
        }
    }
}
