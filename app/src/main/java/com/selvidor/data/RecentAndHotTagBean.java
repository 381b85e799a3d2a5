/*
 * Represents one topic tag that is read from JSON and also round-trips through a database row.
 * getContentValues and fromCursor use the same six column names. recentOrHotTag is never read from
 * JSON: RecentAndHotTopicsBean sets it to a section heading, and it is stored and restored along
 * with the other columns.
 */
package com.selvidor.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.selvidor.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RecentAndHotTagBean extends BaseDataBean implements Serializable {

    public String topicId;
    public String topicName;
    public String topicColor;

    public int joinCount;//参与数
    public int momentsNum;//moments数量

    /**
     * Empty unless the list parser sets it. That parser gives only the first tag of each section
     * its heading text.
     */
    public String recentOrHotTag = "";//此字段用于区分最近还是最热，已经控制是否显示标题头

    public RecentAndHotTagBean() {
        joinCount = 0;
        momentsNum = 0;
    }

    /**
     * recentOrHotTag is left untouched here, so it keeps whatever value it held before. The string
     * "0" is passed as the topicId default.
     */
    @Override
    public void fromJson(JSONObject tempobj) {
        topicId = JsonUtils.getString(tempobj, "topicId", "0");
        topicName = JsonUtils.getString(tempobj, "topicName", "");
        topicColor = JsonUtils.getString(tempobj, "topicColor", "");
        joinCount = JsonUtils.getInt(tempobj, "joinCount", 0);
        momentsNum = JsonUtils.getInt(tempobj, "momentsNum", 0);
    }

    /**
     * These column names must match the ones fromCursor reads; renaming a column on only one side
     * breaks the round trip.
     */
    public ContentValues getContentValues() {
        ContentValues valus = new ContentValues();
        valus.put("topicName", topicName);
        valus.put("topicId", topicId);
        valus.put("topicColor", topicColor);
        valus.put("joinCount", joinCount);
        valus.put("momentsNum", momentsNum);
        valus.put("recentOrHotTag", recentOrHotTag);
        return valus;
    }

    /**
     * Each column is looked up by name on the cursor's current row, so the caller must first move
     * the cursor onto a row.
     */
    public void fromCursor(Cursor cursor) {
        this.topicName = cursor.getString(cursor.getColumnIndex("topicName"));
        this.topicId = cursor.getString(cursor.getColumnIndex("topicId"));
        this.topicColor = cursor.getString(cursor.getColumnIndex("topicColor"));

        this.joinCount = cursor.getInt(cursor.getColumnIndex("joinCount"));

        this.momentsNum = cursor.getInt(cursor.getColumnIndex("momentsNum"));
        this.recentOrHotTag = cursor.getString(cursor.getColumnIndex("recentOrHotTag"));
    }
}
