/*
 * Keeps one SQLite file per user, named from the uid, holding cached moment lists by filter,
 * queued video reports and the sticker packs in use, each row's bean stored as JSON text through
 * DataBaseAdapter's helpers beside the columns that queries match on. getInstance holds a single
 * open adapter and swaps it when the uid or application changes, closing the old helper first.
 * Moments the user is still sending share the moments table under the momentsId "send"; the filter
 * query and save exclude them, so refreshing a list never drops them, while getSendMoments reads
 * only them.
 */
package com.selvidor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvidor.data.MomentsBean;
import com.selvidor.data.StickerPackBean;
import com.selvidor.data.VideoReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The moments database of one user (one file per user id): cached moment lists, unsent video
 * reports and the sticker packs in use. Beans are stored as JSON text of their fields.
 */
public class MomentsDataBaseAdapter {
    /**
     * At version 1 onUpgrade has nothing to do; onCreate builds the tables when the file is first
     * created.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_MOMENTS = "moments";
    private static final String TABLE_VIDEO_REPORT = "video_report";
    private static final String TABLE_STICKER_PACKS = "sticker_packs";

    /** momentsId of the user's own moments still being sent */
    private static final String SEND_MOMENT_ID = "send";

    private static MomentsDataBaseAdapter instance;

    private final String uid;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private MomentsDataBaseAdapter(Context context, String uid) {
        this.uid = uid;
        this.context = context.getApplicationContext();
        helper = new SQLiteOpenHelper(this.context, "moments_" + uid + ".db", null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_MOMENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, momentsId TEXT, userId TEXT, filterType TEXT, json TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_VIDEO_REPORT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
                // The UNIQUE id is what lets addStickerPack replace a pack by its id.
                db.execSQL("CREATE TABLE " + TABLE_STICKER_PACKS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Reopens on the database of uid when another user's, or another application's, is open. */
    public static synchronized MomentsDataBaseAdapter getInstance(Context context, String uid) {
        // Contexts are compared by identity; closing the old helper first releases the previous
        // user's file before the new one is opened.
        if (instance == null || !instance.uid.equals(uid) || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new MomentsDataBaseAdapter(context, uid);
        }
        return instance;
    }

    public void closeDB() {
        synchronized (MomentsDataBaseAdapter.class) {
            helper.close();
            // Only the current singleton is cleared, so closing a stale adapter after getInstance
            // has replaced it does not discard the newer one.
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void saveVideoReport(VideoReportBean videoReportBean) {
        ContentValues values = new ContentValues();
        values.put("json", DataBaseAdapter.toJson(videoReportBean));
        helper.getWritableDatabase().insert(TABLE_VIDEO_REPORT, null, values);
    }

    /** The stored reports as a JSON array, or "" when there are none. */
    public String getVideoReport() {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_VIDEO_REPORT, new String[]{"json"}, null, null, null, null, "_id");
        StringBuilder sb = new StringBuilder();
        try {
            while (cursor.moveToNext()) {
                // Joins the stored JSON texts into one array: rows {"a":1} and {"b":2} give
                // [{"a":1},{"b":2}]; "[" is written only before the first row.
                sb.append(sb.length() == 0 ? "[" : ",").append(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // With no rows the builder stays empty and "" is returned rather than "[]".
        return sb.length() == 0 ? "" : sb.append("]").toString();
    }

    public void clearVideoReport() {
        helper.getWritableDatabase().delete(TABLE_VIDEO_REPORT, null, null);
    }

    /** The cached list of this filter, without the moments still being sent. */
    public ArrayList<MomentsBean> getMomentsByFilterType(String filterType) {
        // Rows come back in _id order, the order saveMomentsList inserted them.
        Cursor cursor = helper.getReadableDatabase().query(TABLE_MOMENTS, new String[]{"json"}, "filterType = ? AND momentsId <> ?", new String[]{filterType, SEND_MOMENT_ID}, null, null, "_id");
        return DataBaseAdapter.readBeans(cursor, MomentsBean.class);
    }

    /** The user's moments still being sent (momentsId "send"), newest first. */
    public ArrayList<MomentsBean> getSendMoments() {
        // Sorting by _id descending gives newest first because _id is AUTOINCREMENT and grows with
        // each insert.
        Cursor cursor = helper.getReadableDatabase().query(TABLE_MOMENTS, new String[]{"json"}, "momentsId = ?", new String[]{SEND_MOMENT_ID}, null, null, "_id DESC");
        return DataBaseAdapter.readBeans(cursor, MomentsBean.class);
    }

    /** The list replaces the cached list of this filter; moments still being sent stay. */
    public void saveMomentsList(String filterType, List<MomentsBean> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // One transaction makes the delete and the inserts commit together, or not at all if
            // an insert throws; the momentsId condition keeps the "send" rows, and an empty list
            // just empties the filter.
            db.delete(TABLE_MOMENTS, "filterType = ? AND momentsId <> ?", new String[]{filterType, SEND_MOMENT_ID});
            for (MomentsBean bean : list) {
                ContentValues values = new ContentValues();
                // momentsId and userId are kept as columns so the "send" condition and
                // deleteHerMoments can match them; userId is stored as text.
                values.put("momentsId", bean.momentsId);
                values.put("userId", String.valueOf(bean.userId));
                values.put("filterType", filterType);
                values.put("json", DataBaseAdapter.toJson(bean));
                db.insert(TABLE_MOMENTS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 删除某用户的所有心情 */
    public void deleteHerMoments(String userId) {
        // Matches every filter and also her rows with momentsId "send"; userId must be the same
        // text saveMomentsList stored.
        helper.getWritableDatabase().delete(TABLE_MOMENTS, "userId = ?", new String[]{userId});
    }

    /** A pack added again replaces the stored one. */
    public void addStickerPack(StickerPackBean stickerPackBean) {
        ContentValues values = new ContentValues();
        values.put("id", stickerPackBean.id);
        values.put("json", DataBaseAdapter.toJson(stickerPackBean));
        // CONFLICT_REPLACE deletes the row with the same id and inserts a new one, so the pack
        // gets a new _id and moves to the end of getStickerPacksInUse.
        helper.getWritableDatabase().insertWithOnConflict(TABLE_STICKER_PACKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<StickerPackBean> getStickerPacksInUse() {
        // Ordered by _id, so packs come back in the order they were last added.
        Cursor cursor = helper.getReadableDatabase().query(TABLE_STICKER_PACKS, new String[]{"json"}, null, null, null, null, "_id");
        return DataBaseAdapter.readBeans(cursor, StickerPackBean.class);
    }
}
