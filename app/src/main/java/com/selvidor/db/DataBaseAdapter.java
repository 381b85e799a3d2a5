package com.selvidor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.selvidor.data.BlockBean;
import com.selvidor.data.ContactBean;
import com.selvidor.data.FriendsBean;
import com.selvidor.data.NearUserBean;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database (one per app). Beans are stored whole as JSON text of their fields, with
 * only the columns that queries need beside it.
 */
public class DataBaseAdapter {
    private static final String DB_NAME = "selvidor.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_FRIENDS = "friends";
    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_NEARBY = "nearby_users";
    private static final String TABLE_BLACK_USER_MOMENTS = "black_user_moments";

    private static final SerializeConfig JSON_OUT = new SerializeConfig(true);
    private static final ParserConfig JSON_IN = new ParserConfig(true);

    private static DataBaseAdapter instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private DataBaseAdapter(Context context) {
        this.context = context.getApplicationContext();
        helper = new SQLiteOpenHelper(this.context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_FRIENDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, friendType INTEGER, json TEXT, UNIQUE (userId, friendType))");
                db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_NEARBY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, filterType TEXT, json TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_BLACK_USER_MOMENTS + " (userId TEXT PRIMARY KEY, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One adapter for the application (a new application, as in each test, gets its own). */
    public static synchronized DataBaseAdapter getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DataBaseAdapter(context);
        }
        return instance;
    }

    /** Field-based, so getters with side effects are never called. */
    static String toJson(Object bean) {
        return JSON.toJSONString(bean, JSON_OUT);
    }

    static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz, JSON_IN);
    }

    static <T> ArrayList<T> readBeans(Cursor cursor, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(fromJson(cursor.getString(0), clazz));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 退出登录时清空所有表 */
    public void clearUserData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_FRIENDS, null, null);
            db.delete(TABLE_CONTACTS, null, null);
            db.delete(TABLE_NEARBY, null, null);
            db.delete(TABLE_BLACK_USER_MOMENTS, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Appends the beans under their friendType (0 friends, 1 following, 2 fans). A user already
     * stored under the same type is replaced and moves to the end.
     */
    public void saveFriendList(ArrayList<FriendsBean> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (FriendsBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("userId", String.valueOf(bean.userId));
                values.put("friendType", bean.friendType);
                values.put("json", toJson(bean));
                db.insertWithOnConflict(TABLE_FRIENDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** All types, in the order saved; callers pick a type by friendType. */
    public ArrayList<FriendsBean> getAllFriends() {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_FRIENDS, new String[]{"json"}, null, null, null, null, "_id");
        return readBeans(cursor, FriendsBean.class);
    }

    /** @param type 0 friends, 1 following, 2 fans */
    public void deleteFriends(int type) {
        helper.getWritableDatabase().delete(TABLE_FRIENDS, "friendType = ?", new String[]{String.valueOf(type)});
    }

    /** The list replaces the stored contacts. */
    public void saveContactsList(List<ContactBean> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_CONTACTS, null, null);
            for (ContactBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("json", toJson(bean));
                db.insert(TABLE_CONTACTS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<ContactBean> getAllContacts() {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_CONTACTS, new String[]{"json"}, null, null, null, null, "_id");
        return readBeans(cursor, ContactBean.class);
    }

    /** The list replaces the users stored under this filter. */
    public void saveNearbyWaterfallList(String filterType, List<NearUserBean> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NEARBY, "filterType = ?", new String[]{filterType});
            for (NearUserBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("filterType", filterType);
                values.put("json", toJson(bean));
                db.insert(TABLE_NEARBY, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 记录被屏蔽了心情的用户 (only her moments are hidden; she is not blocked). */
    public void saveBlackUserMoments(BlockBean blockBean) {
        ContentValues values = new ContentValues();
        values.put("userId", String.valueOf(blockBean.userId));
        values.put("json", toJson(blockBean));
        helper.getWritableDatabase().insertWithOnConflict(TABLE_BLACK_USER_MOMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The ids of the users I blocked and of those who blocked me, from the comma-separated lists
     * stored after sign-in. Those lists belong to the signed-in user, whose id is myUserId.
     * Moment-only blocks (saveBlackUserMoments) are not user blocks and are not included.
     */
    public List<Integer> getBlackListIds(int myUserId) {
        List<Integer> ids = new ArrayList<Integer>();
        addIds(ids, SharedPrefUtils.getString("block_file", "blacklist", ""));
        addIds(ids, ShareFileUtils.getString("block_me_list", ""));
        return ids;
    }

    private static void addIds(List<Integer> ids, String commaSeparated) {
        if (TextUtils.isEmpty(commaSeparated)) {
            return;
        }
        for (String id : commaSeparated.split(",")) {
            id = id.trim();
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
    }
}
