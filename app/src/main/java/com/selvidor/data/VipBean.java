/*
 * Reads one VIP package from JSON and formats its money price for display. goldPrice is the
 * separate gold cost and is not formatted here.
 */
package com.selvidor.data;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A VIP package: bought for price, or given as a gift for goldPrice gold. isHot is 1 for a
 * highlighted package.
 */
public class VipBean extends BaseDataBean {
    public long id;
    public String title;
    public String summary;
    public String description;
    public String icon;
    public int isHot;
    public double price;
    public int goldPrice;

    @Override
    public void fromJson(JSONObject object) {
        id = JsonUtils.getLong(object, "id", 0);
        title = JsonUtils.getString(object, "title", "");
        summary = JsonUtils.getString(object, "summary", "");
        description = JsonUtils.getString(object, "description", "");
        icon = JsonUtils.getString(object, "icon", "");
        isHot = JsonUtils.getInt(object, "isHot", 0);
        // price is read as a double and defaults to 0 when absent, as does the int goldPrice.
        price = JsonUtils.getDouble(object, "price", 0);
        goldPrice = JsonUtils.getInt(object, "goldPrice", 0);
    }

    public String generatePriceShow() {
        // Uses the application context to fill R.string.price_show with price.
        return TheLApp.getContext().getString(R.string.price_show, price);
    }
}
