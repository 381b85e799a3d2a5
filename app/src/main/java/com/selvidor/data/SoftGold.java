package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A gold package on sale: how much gold, for what price.
 */
public class SoftGold extends BaseDataBean {
    public long id;
    public int gold;
    public double price;

    @Override
    public void fromJson(JSONObject object) {
        id = JsonUtils.getLong(object, "id", 0);
        gold = JsonUtils.getInt(object, "gold", 0);
        price = JsonUtils.getDouble(object, "price", 0);
    }
}
