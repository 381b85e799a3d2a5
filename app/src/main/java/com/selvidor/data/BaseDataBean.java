package com.selvidor.data;

import android.text.TextUtils;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.util.DateUtils;
import com.selvidor.util.ShareFileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The reply envelope every parser fills: result is "1" on success; an error reply carries errcode,
 * errdesc (Chinese) and errdesc_en.
 */
public class BaseDataBean implements Serializable {
    public String result = "", errcode = "", errdesc = "", errdesc_en = "";

    /**
     * Fills the bean's fields from its JSON object. Does nothing here.
     */
    public void fromJson(JSONObject object) {
    }

    /**
     * The ids of blocked users and of users who blocked me, or an empty list when no own id is
     * stored.
     */
    protected static List<Integer> getBlockUserIds() {
        final String myUserId = ShareFileUtils.getString("id", "");
        if (TextUtils.isEmpty(myUserId)) {
            return new ArrayList<Integer>();
        }
        return DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myUserId));
    }

    /**
     * How long ago a time in milliseconds was: "just now" under a minute, then minutes, hours and
     * days; from 30 days on the date itself. A time of 0 or less gives "".
     */
    protected static String getTimeShow(long time) {
        if (time <= 0) {
            return "";
        }
        final long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return TheLApp.getContext().getString(R.string.time_just_now);
        } else if (minutes < 60) {
            return TheLApp.getContext().getString(R.string.time_minutes_ago, minutes);
        } else if (minutes < 60 * 24) {
            return TheLApp.getContext().getString(R.string.time_hours_ago, minutes / 60);
        } else if (minutes < 60 * 24 * 30) {
            return TheLApp.getContext().getString(R.string.time_days_ago, minutes / (60 * 24));
        }
        return DateUtils.getFormatTimeFromMillis(time, "yyyy-MM-dd");
    }
}
