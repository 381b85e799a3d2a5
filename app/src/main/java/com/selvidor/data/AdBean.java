package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * One advert. dumpType says where a tap leads (BusinessUtils.AdRedirect), dumpURL or advertTitle
 * what it opens; advertLocation names the page the advert belongs to.
 */
public class AdBean extends BaseDataBean {
    public String advertURL;
    public String advertTitle;
    public String advertLocation;
    public String dumpType;
    public String dumpURL;

    @Override
    public void fromJson(JSONObject object) {
        advertURL = JsonUtils.getString(object, "advertURL", "");
        advertTitle = JsonUtils.getString(object, "advertTitle", "");
        advertLocation = JsonUtils.getString(object, "advertLocation", "");
        dumpType = JsonUtils.getString(object, "dumpType", "");
        dumpURL = JsonUtils.getString(object, "dumpURL", "");
    }
}
