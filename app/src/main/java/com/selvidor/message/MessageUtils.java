package com.selvidor.message;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {

    /**
     * A sticker message's text is {"url": ...}; plain text is taken as the URL itself.
     */
    public static String getStickerUrl(String sticker) {
        try {
            return new JSONObject(sticker).optString("url", "");
        } catch (JSONException e) {
            return sticker;
        }
    }
}
