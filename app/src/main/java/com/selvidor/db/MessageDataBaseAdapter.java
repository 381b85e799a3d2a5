package com.selvidor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The message database of one user (one file per user id). The tree only opens and closes it.
 */
public class MessageDataBaseAdapter {
    private static final int DB_VERSION = 1;

    private static MessageDataBaseAdapter instance;

    private final String uid;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private MessageDataBaseAdapter(Context context, String uid) {
        this.uid = uid;
        this.context = context.getApplicationContext();
        helper = new SQLiteOpenHelper(this.context, "message_" + uid + ".db", null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Reopens on the database of uid when another user's, or another application's, is open. */
    public static synchronized MessageDataBaseAdapter getInstance(Context context, String uid) {
        if (instance == null || !instance.uid.equals(uid) || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new MessageDataBaseAdapter(context, uid);
        }
        return instance;
    }

    public void closeDB() {
        synchronized (MessageDataBaseAdapter.class) {
            helper.close();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
