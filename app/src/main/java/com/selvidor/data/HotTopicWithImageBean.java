/*
 * Serializable hot topic record that moves to and from a database row. getContentValues writes the
 * six fields under column names equal to the field names, and fromCursor reads them back by the
 * same names. Both methods must stay in step with the table's columns.
 */
package com.selvidor.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class HotTopicWithImageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String topicName;
    public String momentId;
    public String imageUrl;
    public String topicColor;
    public String joinCount;
    public int musicFlag;

    public HotTopicWithImageBean() {
        // An instance that never had musicFlag set is stored with 0 by getContentValues.
        musicFlag = 0;
    }

    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put("topicName", topicName);
        values.put("momentId", momentId);
        values.put("imageUrl", imageUrl);
        values.put("topicColor", topicColor);
        values.put("joinCount", joinCount);
        values.put("musicFlag", musicFlag);
        return values;
    }

    /**
     * Reads only the row the cursor is already on, so the caller must position it first.
     * getColumnIndex gives -1 for a column name missing from the query.
     */
    public void fromCursor(Cursor cursor) {
        topicName = cursor.getString(cursor.getColumnIndex("topicName"));
        momentId = cursor.getString(cursor.getColumnIndex("momentId"));
        imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        topicColor = cursor.getString(cursor.getColumnIndex("topicColor"));
        joinCount = cursor.getString(cursor.getColumnIndex("joinCount"));
        musicFlag = cursor.getInt(cursor.getColumnIndex("musicFlag"));

    }
}
