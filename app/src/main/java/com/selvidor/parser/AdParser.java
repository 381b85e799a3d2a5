/*
 * Parses the advert reply into an AdListBean and, when built with a location, trims it to the
 * adverts at that location.
 */
package com.selvidor.parser;

import com.selvidor.data.AdBean;
import com.selvidor.data.AdListBean;
import com.selvidor.data.BaseDataBean;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The adverts of the getMainAdvert.do reply: every advert, or with a location only those whose
 * advertLocation it is.
 */
public class AdParser extends BaseParser {
    private final String location;

    public AdParser() {
        // No location means no filtering.
        this(null);
    }

    protected AdParser(String location) {
        this.location = location;
    }

    @Override
    protected BaseDataBean newBean() {
        return new AdListBean();
    }

    @Override
    protected void fill(BaseDataBean bean, JSONObject object) {
        super.fill(bean, object);
        if (location != null) {
            for (Iterator<AdBean> it = ((AdListBean) bean).adlist.iterator(); it.hasNext(); ) {
                // Compared as location.equals, so an advert with a null advertLocation is dropped;
                // removing through the iterator avoids a ConcurrentModificationException.
                if (!location.equals(it.next().advertLocation)) {
                    it.remove();
                }
            }
        }
    }
}
