/*
 * Holds one recharge ledger entry read from JSON. It also splits the entry's UTC timestamp into a
 * date string and a time string for display. showHeader starts false and is not set anywhere in
 * this class.
 */
package com.selvidor.data;

import android.util.Log;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class RechargeRecord extends BaseDataBean implements Serializable {
    /**
     * 充值流水ID
     */
    public String id;
    /**
     * 充值流水后点数
     */
    public int gold = 0;
    /**
     * 充值流水点数变化
     */
    public int goldDelta = 0;
    /**
     * 充值描述
     */
    public String description;
    /**
     * 充值时间
     */
    public String createTime;

    /**
     * Derived from createTime in fromJson. Both stay null if parsing fails.
     */
    public String date;
    public String time;

    public boolean showHeader = false;

    @Override
    public void fromJson(JSONObject obj) {
        try {
            id = JsonUtils.getString(obj, "id", "");
            gold = JsonUtils.getInt(obj, "gold", 0);
            goldDelta = JsonUtils.getInt(obj, "goldDelta", 0);
            description = JsonUtils.getString(obj, "description", "");
            createTime = JsonUtils.getString(obj, "createTime", "");

            // The pattern needs a literal T, a millisecond field and a literal Z. Setting the zone
            // to UTC makes the parsed instant match the Z suffix.
            final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // An empty createTime, or one in another layout, makes parse throw. date and time then
            // stay unset, while the raw fields read above stay filled.
            final Date d = inputFormat.parse(createTime);


            // Both output formats use the device's default time zone. For example, 23:30 UTC shows
            // as 07:30 on the next day at UTC+8.
            final SimpleDateFormat outputFormat = new SimpleDateFormat("MM.dd.yyyy");
            date = outputFormat.format(d);

            final SimpleDateFormat outputFormatT = new SimpleDateFormat("HH:mm");
            time = outputFormatT.format(d);

        } catch (final Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getName(), e.getMessage());
            }
        }
    }
}
