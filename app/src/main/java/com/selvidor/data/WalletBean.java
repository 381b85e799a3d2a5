package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * My gem income, total and today's, as decimal strings, and the withdrawal pages.
 */
public class WalletBean extends BaseDataBean {
    public String gem;
    public String gemIncomingToday;
    public String withdrawLink;
    public String withdrawListLink;

    @Override
    public void fromJson(JSONObject object) {
        gem = JsonUtils.getString(object, "gem", "0");
        gemIncomingToday = JsonUtils.getString(object, "gemIncomingToday", "0");
        withdrawLink = JsonUtils.getString(object, "withdrawLink", "");
        withdrawListLink = JsonUtils.getString(object, "withdrawListLink", "");
    }
}
