/*
 * Holds one income entry parsed from JSON, with the total and changed gem amounts. It splits the
 * UTC createTime into separate date and time strings for display. showHeader is never set here and
 * stays false unless a caller changes it.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class IncomeRecord extends BaseDataBean implements Serializable {
    public String id;
    public double gem;// total income
    public double gemDelta;// change revenue
    public String description;// description
    public String createTime;// creation time
    public long fromUserId;
    public String date, time;
    public boolean showHeader = false;


    public void fromJson(JSONObject tempobj) {
        try {
            id = JsonUtils.getString(tempobj, "id", "");

            gemDelta = JsonUtils.getDouble(tempobj, "gemDelta", 0.0);
            gem = JsonUtils.getDouble(tempobj, "gem", 0.0);
            description = JsonUtils.getString(tempobj, "description", "");
            createTime = JsonUtils.getString(tempobj, "createTime", "");
            // split the UTC createTime into MM.dd.yyyy and HH:mm
            final DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The 'Z' in the pattern is a quoted literal, not a zone. Without this line the string
            // would be read as device local time.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            final Date d = df.parse(createTime);

            // date
            final DateFormat dfDate = new SimpleDateFormat("MM.dd.yyyy");
            // dfDate and dfTime have no zone set, so they format in the device's default zone. For
            // example, 23:30 UTC on a device at UTC+2 gives time "01:30" and a date one day later.
            date = dfDate.format(d);
            // time
            final DateFormat dfTime = new SimpleDateFormat("HH:mm");
            time = dfTime.format(d);

        } catch (Exception e) {
            // An empty or differently shaped createTime makes parse throw. Fields read before it
            // stay set, but date and time stay null.
            if (e.getMessage() != null)
                Log.e(getClass().getName(), e.getMessage());
        }
    }

}
