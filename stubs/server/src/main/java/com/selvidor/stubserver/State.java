package com.selvidor.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in API server's data, in memory, seeded from seed.json. Users are kept as JSON objects whose keys
 * are the app's bean field names. "{base}" in the seed's URLs becomes the server's own address.
 */
class State {

    final JSONObject basicInfo;
    final List<JSONObject> users = new ArrayList<JSONObject>();
    final List<JSONObject> ads = new ArrayList<JSONObject>();
    /** session key -> user id; one key per user, the latest sign-in's */
    final Map<String, Long> keys = new HashMap<String, Long>();
    /** zone + "-" + cell -> the last SMS code sent there */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    private long nextUserId;

    final String base;

    State(String base) throws IOException {
        this.base = base;
        InputStream in = State.class.getResourceAsStream("seed.json");
        String text = new String(ApiServer.readAll(in), StandardCharsets.UTF_8);
        in.close();
        JSONObject seed = JSON.parseObject(text.replace("{base}", base));
        basicInfo = seed.getJSONObject("basicInfo");
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.size(); i++) {
            JSONObject user = seedUsers.getJSONObject(i);
            user.put("isNew", 1);
            user.put("isInit", 1);
            users.add(user);
            nextUserId = Math.max(nextUserId, user.getLongValue("id") + 1);
        }
        JSONArray seedAds = seed.getJSONArray("ads");
        for (int i = 0; i < seedAds.size(); i++) {
            ads.add(seedAds.getJSONObject(i));
        }
    }

    /**
     * A named list of records (moments, comments, rooms, ...), seeded on first use from the array
     * in seed/<name>.json when that file exists.
     */
    List<JSONObject> table(String name) {
        List<JSONObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<JSONObject>();
            InputStream in = State.class.getResourceAsStream("seed/" + name + ".json");
            if (in != null) {
                try {
                    JSONArray rows = JSON.parseArray(new String(ApiServer.readAll(in), StandardCharsets.UTF_8).replace("{base}", base));
                    in.close();
                    for (int i = 0; i < rows.size(); i++) {
                        table.add(rows.getJSONObject(i));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            tables.put(name, table);
        }
        return table;
    }

    /** The id list a user keeps under field (follows, blackList, ...), created empty when absent. */
    static JSONArray ids(JSONObject user, String field) {
        JSONArray ids = user.getJSONArray(field);
        if (ids == null) {
            ids = new JSONArray();
            user.put(field, ids);
        }
        return ids;
    }

    JSONObject findUser(String field, String value) {
        for (JSONObject user : users) {
            if (value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    JSONObject userById(long id) {
        for (JSONObject user : users) {
            if (user.getLongValue("id") == id) {
                return user;
            }
        }
        return null;
    }

    /** The user a session key belongs to, or null. */
    JSONObject userByKey(String key) {
        Long id = key == null ? null : keys.get(key);
        return id == null ? null : userById(id);
    }

    /** A new account with an empty profile, to be filled in by the app's first-login screen. */
    JSONObject createUser() {
        JSONObject user = new JSONObject();
        user.put("id", nextUserId++);
        for (String field : new String[]{"email", "password", "zone", "cell", "wx", "fb", "sina", "nickName", "userName", "avatar",
                "birthday", "roleName", "professionalTypes", "outLevel", "intro"}) {
            user.put(field, "");
        }
        user.put("age", 0);
        user.put("height", -1);
        user.put("weight", -1);
        user.put("lat", 0.0);
        user.put("lng", 0.0);
        user.put("level", 0);
        user.put("perm", 0);
        user.put("verifyType", 0);
        user.put("online", 1);
        user.put("blackList", new JSONArray());
        user.put("blackMomentsUserList", new JSONArray());
        user.put("isNew", 0);
        user.put("isInit", 0);
        users.add(user);
        return user;
    }

    /** Starts a session: the user's earlier key stops working. */
    String signIn(JSONObject user) {
        long id = user.getLongValue("id");
        keys.values().remove(id);
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, id);
        if (user.getString("messagePassword") == null) {
            user.put("messagePassword", UUID.randomUUID().toString().replace("-", ""));
        }
        user.put("online", 1);
        return key;
    }
}
