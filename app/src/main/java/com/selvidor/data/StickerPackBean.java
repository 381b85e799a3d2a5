/*
 * Reads one sticker pack from JSON and formats its price for display through an app string
 * resource.
 */
package com.selvidor.data;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A sticker pack. status 0: on sale at price, 1: bought, to download, 2: downloaded.
 */
public class StickerPackBean extends BaseDataBean {
    public long id;
    public String title;
    public String summary;
    public String thumbnail;
    public double price;
    public int status;

    @Override
    public void fromJson(JSONObject object) {
        id = JsonUtils.getLong(object, "id", 0);
        title = JsonUtils.getString(object, "title", "");
        summary = JsonUtils.getString(object, "summary", "");
        // thumbnail alone defaults to null, not an empty string, so code that shows it must handle
        // a missing value.
        thumbnail = JsonUtils.getString(object, "thumbnail", null);
        price = JsonUtils.getDouble(object, "price", 0);
        status = JsonUtils.getInt(object, "status", 0);
    }

    public String generatePriceShow() {
        // price is passed as the format argument of R.string.price_show, resolved through the
        // application context.
        return TheLApp.getContext().getString(R.string.price_show, price);
    }
}
