package com.selvidor.parser;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.DefaultBean;

import org.json.JSONObject;

/**
 * Parses a reply envelope. Any reply whose "result" is not "1" becomes a DefaultBean with the
 * error fields; a success reply becomes the bean of the subclass.
 */
public abstract class BaseParser {

    /**
     * A new, empty bean of the type this parser produces on success.
     */
    protected abstract BaseDataBean newBean();

    public Object parse(String json) throws Exception {
        final JSONObject object = new JSONObject(json);
        final String result = JsonUtils.getString(object, "result", "");
        if (!"1".equals(result)) {
            final DefaultBean bean = new DefaultBean();
            bean.result = result;
            bean.errcode = JsonUtils.getString(object, "errcode", "");
            bean.errdesc = JsonUtils.getString(object, "errdesc", "");
            bean.errdesc_en = JsonUtils.getString(object, "errdesc_en", "");
            return bean;
        }
        final BaseDataBean bean = newBean();
        bean.result = result;
        fill(bean, object);
        return bean;
    }

    /**
     * Hands the bean the "data" object when the reply has one, else the whole reply (the older
     * endpoints, and replies whose "data" is an array that the bean reads itself).
     */
    protected void fill(BaseDataBean bean, JSONObject object) {
        final JSONObject data = JsonUtils.getJSONObject(object, "data");
        bean.fromJson(data != null ? data : object);
    }
}
