package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.ReleaseMomentSucceedBean;

import org.json.JSONObject;

/**
 * The bean has no fromJson of its own, so its momentsId is read here.
 */
public class ReleaseMomentSucceedParser extends BaseParser {

    @Override
    protected BaseDataBean newBean() {
        return new ReleaseMomentSucceedBean();
    }

    @Override
    protected void fill(BaseDataBean bean, JSONObject object) {
        final JSONObject data = JsonUtils.getJSONObject(object, "data");
        ((ReleaseMomentSucceedBean) bean).momentsId = JsonUtils.getString(data != null ? data : object, "momentsId", "");
    }
}
