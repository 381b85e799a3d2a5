package com.selvidor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in API server: the endpoints of the main tabs: nearby, new and hot users, filters, the
 * world list, match, discover and search. Users who finished their profile (isInit 1) are listed,
 * the caller never; a user who is not VIP (level 0) sees only the first page of the filter and
 * world lists (errcode 33). Match ratings are the caller's "likes" (shared with the people
 * endpoints) and "matchPassed" id lists. Themes are the moments of type "theme"; a theme's join
 * count is its comment count. Topics are the names a moment's text holds as "#name#", and its
 * themeTagName; a topic's id is its name, and the topics a user follows are her "followedTopics"
 * list.
 */
class TabsApi {

    private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");
    private static final String[] CITIES = {"Beijing", "Shanghai", "Shenzhen", "Hong Kong", "Taipei", "Tokyo", "New York", "London", "Paris", "Sydney"};
    private static final double[][] CITY_LAT_LNG = {{39.9042, 116.4074}, {31.2304, 121.4737}, {22.5431, 114.0579}, {22.3193, 114.1694}, {25.0330, 121.5654},
            {35.6762, 139.6503}, {40.7128, -74.0060}, {51.5074, -0.1278}, {48.8566, 2.3522}, {-33.8688, 151.2093}};
    private static final String[] PROFILE_FIELDS = {"userName", "birthday", "wantRole", "professionalTypes", "outLevel", "nickName", "height", "weight", "roleName",
            "affection", "purpose", "ethnicity", "occupation", "livecity", "travelcity", "location", "movie", "music", "books", "food", "others", "intro"};

    static void register(ApiServer api, final State state) {
        ApiServer.Endpoint nearby = new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return nearby(state, p);
            }
        };
        api.route("/interface/stay/appUser!nearbySimpleList.do", nearby);
        api.route("/interface/stay/appUser!nearbyList.do", nearby);
        api.route("/interface/stay/appUserFilter!filterUser.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return filterUser(state, p);
            }
        });
        api.route("/interface/stay/appUser!worldList.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return worldList(state, p);
            }
        });
        api.route("/image/loc", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return locationName(p);
            }
        });
        api.route("/interface/stay/match/matchList", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return matchList(state, p);
            }
        });
        api.route("/interface/stay/match/like", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return matchLike(state, p);
            }
        });
        api.route("/interface/stay/match/rollback", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return matchRollback(state, p);
            }
        });
        api.route("/interface/stay/match/userQuestion", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return userQuestion(state, p);
            }
        });
        api.route("/interface/stay/match/setQuestion", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return setQuestion(state, p);
            }
        });
        api.route("/friend/stay/explore/discover_v22", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return themes(state, p, "commentNum");
            }
        });
        api.route("/friend/stay/explore/discover_forAdminUse", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return themes(state, p, "releaseTime");
            }
        });
        api.route("/friend/stay/topic/searchNickname", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return searchNickname(state, p);
            }
        });
        api.route("/friend/stay/topic/suggest", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return searchTopics(state, p);
            }
        });
        api.route("/v1/explore/topic/newbie", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return newbieTags(state);
            }
        });
        api.route("/v1/topic/follow", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return followTags(state, p);
            }
        });
        api.route("/interface/stay/appUser!updateUserInfo.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return updateUserInfo(state, p);
            }
        });
    }

    // ---- users

    /** Everyone listed but the caller. */
    private static List<JSONObject> others(State state, JSONObject me) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject user : state.users) {
            if (user != me && user.getIntValue("isInit") == 1) {
                list.add(user);
            }
        }
        return list;
    }

    /** Nearest to lat/lng first; role (1 T, 2 P, 3 H, 4 Bi) and birth decade (ageRange 0: 1970s, 1: 1980s, 2: 1990s) filter; new: newest accounts first; hot: most followed first. */
    private static JSONObject nearby(State state, Map<String, String> p) {
        final JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        final double lat = ApiServer.number(p, "lat", 0);
        final double lng = ApiServer.number(p, "lng", 0);
        String role = ApiServer.value(p, "roleName");
        // The quick filter's Bi is 4; a profile's Bi role is "5" (4 is no role shown).
        role = "4".equals(role) ? "5" : role;
        String ageRange = ApiServer.value(p, "ageRange");
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (JSONObject user : others(state, me)) {
            if (!role.isEmpty() && !role.equals(user.getString("roleName"))) {
                continue;
            }
            if (!ageRange.isEmpty()) {
                String birthday = user.getString("birthday") == null ? "" : user.getString("birthday");
                int decade = 1970 + 10 * (int) ApiServer.number(p, "ageRange", 0);
                if (birthday.length() < 4 || !birthday.substring(0, 3).equals(String.valueOf(decade).substring(0, 3))) {
                    continue;
                }
            }
            users.add(user);
        }
        final boolean newRegist = "1".equals(ApiServer.value(p, "newRegist"));
        final boolean supStar = "1".equals(ApiServer.value(p, "supStar"));
        Collections.sort(users, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                if (newRegist) {
                    return Long.compare(b.getLongValue("id"), a.getLongValue("id"));
                }
                if (supStar) {
                    int byFans = Integer.compare(fans(state, b), fans(state, a));
                    if (byFans != 0) {
                        return byFans;
                    }
                }
                return Double.compare(distanceKm(lat, lng, a), distanceKm(lat, lng, b));
            }
        });
        return userPage(users, p, lat, lng);
    }

    /** Exact matches on the given profile fields; online "1": online users; age, height, weight "from-to". */
    private static JSONObject filterUser(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        if (me.getIntValue("level") <= 0 && ApiServer.number(p, "curPage", 1) > 1) {
            return ApiServer.error("33", "会员才能查看更多", "Become a VIP to see more");
        }
        final double lat = me.getDoubleValue("lat");
        final double lng = me.getDoubleValue("lng");
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (JSONObject user : others(state, me)) {
            boolean match = "1".equals(ApiServer.value(p, "online")) ? user.getIntValue("online") == 1 : true;
            for (String field : new String[]{"roleName", "affection", "purpose", "horoscope", "ethnicity"}) {
                String wanted = ApiServer.value(p, field);
                match &= wanted.isEmpty() || wanted.equals(String.valueOf(user.get(field)));
            }
            for (String field : new String[]{"age", "height", "weight"}) {
                match &= inRange(ApiServer.value(p, field), user.getDoubleValue(field));
            }
            if (match) {
                users.add(user);
            }
        }
        Collections.sort(users, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distanceKm(lat, lng, a), distanceKm(lat, lng, b));
            }
        });
        return userPage(users, p, lat, lng);
    }

    private static boolean inRange(String range, double value) {
        if (range.isEmpty()) {
            return true;
        }
        String[] ends = range.split("-");
        try {
            return value >= Double.parseDouble(ends[0].trim()) && (ends.length < 2 || value <= Double.parseDouble(ends[1].trim()));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** The users nearest the chosen place. */
    private static JSONObject worldList(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        if (me.getIntValue("level") <= 0 && ApiServer.number(p, "curPage", 1) > 1) {
            return ApiServer.error("33", "会员才能查看更多", "Become a VIP to see more");
        }
        final double lat = ApiServer.number(p, "lat", 0);
        final double lng = ApiServer.number(p, "lng", 0);
        List<JSONObject> users = others(state, me);
        Collections.sort(users, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distanceKm(lat, lng, a), distanceKm(lat, lng, b));
            }
        });
        return userPage(users, p, lat, lng);
    }

    /** Page curPage (from 1) of pageSize, as map_list with the total. */
    private static JSONObject userPage(List<JSONObject> users, Map<String, String> p, double lat, double lng) {
        JSONArray rows = new JSONArray();
        for (JSONObject user : page(users, p, 50)) {
            JSONObject row = ApiServer.pick(user, "nickName", "avatar", "roleName", "age", "online", "level", "verifyType", "intro");
            row.put("userId", user.getLongValue("id"));
            row.put("distance", String.format(Locale.ROOT, "%.2fkm", distanceKm(lat, lng, user)));
            rows.add(row);
        }
        JSONObject reply = ApiServer.ok("map_list", rows);
        reply.put("total", users.size());
        return reply;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p, int defaultSize) {
        int pageSize = Math.max(1, (int) ApiServer.number(p, "pageSize", defaultSize));
        int curPage = Math.max(1, (int) ApiServer.number(p, "curPage", 1));
        int from = Math.min(list.size(), (curPage - 1) * pageSize);
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private static int fans(State state, JSONObject user) {
        int count = 0;
        for (JSONObject other : state.users) {
            if (ApiServer.containsId(State.ids(other, "follows"), user.getLongValue("id"))) {
                count++;
            }
        }
        return count;
    }

    private static double distanceKm(double lat, double lng, JSONObject user) {
        return distanceKm(lat, lng, user.getDoubleValue("lat"), user.getDoubleValue("lng"));
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The city of the table nearest lat/lng. */
    private static JSONObject locationName(Map<String, String> p) {
        double lat = ApiServer.number(p, "lat", 0);
        double lng = ApiServer.number(p, "lng", 0);
        int nearest = 0;
        for (int i = 1; i < CITIES.length; i++) {
            if (distanceKm(lat, lng, CITY_LAT_LNG[i][0], CITY_LAT_LNG[i][1]) < distanceKm(lat, lng, CITY_LAT_LNG[nearest][0], CITY_LAT_LNG[nearest][1])) {
                nearest = i;
            }
        }
        JSONObject reply = ApiServer.ok("cityName", CITIES[nearest]);
        reply.put("fullName", CITIES[nearest]);
        reply.put("lnglat", ApiServer.value(p, "lng") + "," + ApiServer.value(p, "lat"));
        return reply;
    }

    // ---- match

    /** Users I have not rated yet, within my age range and role, in my city (under 50 km) if asked. */
    private static JSONObject matchList(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONArray rows = new JSONArray();
        for (JSONObject user : others(state, me)) {
            long id = user.getLongValue("id");
            if (ApiServer.containsId(State.ids(me, "likes"), id) || ApiServer.containsId(State.ids(me, "matchPassed"), id)) {
                continue;
            }
            int age = user.getIntValue("age");
            String role = me.getString("matchRole");
            if (age < me.getIntValue("matchAgeBegin") || (me.containsKey("matchAgeEnd") && age > me.getIntValue("matchAgeEnd"))
                    || (role != null && !role.isEmpty() && !role.equals(user.getString("roleName")))
                    || (me.getIntValue("sameCity") == 1 && distanceKm(me.getDoubleValue("lat"), me.getDoubleValue("lng"), user) > 50)) {
                continue;
            }
            JSONObject row = ApiServer.pick(user, "nickName", "avatar");
            row.put("userId", id);
            rows.add(row);
        }
        return ApiServer.ok("matchList", rows);
    }

    /** likeType "like" puts the user on my likes, else on my passed list; likeSuccess "1" when she likes me too. */
    private static JSONObject matchLike(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONObject user = state.userById((long) ApiServer.number(p, "userId", 0));
        if (user == null) {
            return ApiServer.error("18", "用户不存在", "No such user");
        }
        long id = user.getLongValue("id");
        State.ids(me, "like".equals(ApiServer.value(p, "likeType")) ? "likes" : "matchPassed").add(id);
        boolean mutual = "like".equals(ApiServer.value(p, "likeType")) && ApiServer.containsId(State.ids(user, "likes"), me.getLongValue("id"));
        JSONObject reply = ApiServer.ok("likeSuccess", mutual ? "1" : "0");
        reply.put("avatar", user.getString("avatar"));
        reply.put("userId", id);
        return reply;
    }

    /** Takes back my rating of userId. */
    private static JSONObject matchRollback(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        long id = (long) ApiServer.number(p, "userId", 0);
        for (String field : new String[]{"likes", "matchPassed"}) {
            JSONArray ids = State.ids(me, field);
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (ids.getLongValue(i) == id) {
                    ids.remove(i);
                }
            }
        }
        return ApiServer.ok(null, null);
    }

    private static JSONObject userQuestion(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONObject reply = ApiServer.ok(null, null);
        reply.putAll(ApiServer.pick(me, "question1", "question2", "question3", "matchAgeBegin", "matchAgeEnd", "matchRole", "sameCity"));
        return reply;
    }

    private static JSONObject setQuestion(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        for (String field : new String[]{"question1", "question2", "question3", "matchRole"}) {
            me.put(field, ApiServer.value(p, field));
        }
        for (String field : new String[]{"matchAgeBegin", "matchAgeEnd", "sameCity"}) {
            me.put(field, (int) ApiServer.number(p, field, 0));
        }
        return ApiServer.ok(null, null);
    }

    // ---- discover and search

    /** The theme moments, the highest "order" field first, a page of them as hotThemeList. */
    private static JSONObject themes(State state, Map<String, String> p, final String order) {
        List<JSONObject> themes = new ArrayList<JSONObject>();
        for (JSONObject moment : state.table("moments")) {
            if ("theme".equals(moment.getString("momentsType"))) {
                themes.add(moment);
            }
        }
        Collections.sort(themes, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(order), a.getLongValue(order));
            }
        });
        JSONArray rows = new JSONArray();
        for (JSONObject moment : page(themes, p, 30)) {
            JSONObject row = new JSONObject();
            row.put("momentId", moment.getLongValue("momentsId"));
            row.put("momentText", moment.getString("momentsText"));
            row.put("momentType", moment.getString("momentsType"));
            String images = moment.getString("imageUrl") == null ? "" : moment.getString("imageUrl");
            row.put("momentImg", images.split(",")[0]);
            row.put("winkNum", moment.getIntValue("winkNum"));
            row.put("commentsNum", moment.getIntValue("commentNum"));
            row.put("joinTotal", moment.getIntValue("commentNum"));
            rows.add(row);
        }
        return ApiServer.ok("hotThemeList", rows);
    }

    /** Users whose nickname holds keyWord, 20 a page, as the "data" array. */
    private static JSONObject searchNickname(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        String keyWord = ApiServer.value(p, "keyWord").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject user : others(state, me)) {
            String nickName = user.getString("nickName") == null ? "" : user.getString("nickName");
            if (!keyWord.isEmpty() && nickName.toLowerCase(Locale.ROOT).contains(keyWord)) {
                found.add(user);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject user : page(found, p, 20)) {
            JSONObject row = ApiServer.pick(user, "nickName", "avatar", "intro", "roleName", "age", "online", "level", "verifyType");
            row.put("userId", user.getLongValue("id"));
            row.put("distance", String.format(Locale.ROOT, "%.2fkm", distanceKm(me.getDoubleValue("lat"), me.getDoubleValue("lng"), user)));
            row.put("isFollow", ApiServer.containsId(State.ids(me, "follows"), user.getLongValue("id")) ? 1 : 0);
            rows.add(row);
        }
        return ApiServer.ok("data", rows);
    }

    /** Topic name -> number of moments naming it ("#name#" in the text, or the theme tag), most used first. */
    private static Map<String, Integer> topics(State state) {
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (JSONObject moment : state.table("moments")) {
            Set<String> names = new LinkedHashSet<String>();
            Matcher matcher = TOPIC.matcher(moment.getString("momentsText") == null ? "" : moment.getString("momentsText"));
            while (matcher.find()) {
                names.add(matcher.group(1).trim());
            }
            String theme = moment.getString("themeTagName") == null ? "" : moment.getString("themeTagName").replace("#", "").trim();
            if (!theme.isEmpty()) {
                names.add(theme);
            }
            for (String name : names) {
                counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
            }
        }
        List<String> names = new ArrayList<String>(counts.keySet());
        Collections.sort(names, new Comparator<String>() {
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        Map<String, Integer> sorted = new LinkedHashMap<String, Integer>();
        for (String name : names) {
            sorted.put(name, counts.get(name));
        }
        return sorted;
    }

    /** Topics whose name holds topicName; when none is named exactly so, the name to create comes first (topicId "-1"). */
    private static JSONObject searchTopics(State state, Map<String, String> p) {
        String query = ApiServer.value(p, "topicName").replace("#", "");
        JSONArray rows = new JSONArray();
        Map<String, Integer> topics = topics(state);
        if (!query.isEmpty() && !topics.containsKey(query)) {
            JSONObject create = new JSONObject();
            create.put("topicId", "-1");
            create.put("topicName", query);
            rows.add(create);
        }
        for (Map.Entry<String, Integer> topic : topics.entrySet()) {
            if (topic.getKey().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                JSONObject row = new JSONObject();
                row.put("topicId", topic.getKey());
                row.put("topicName", topic.getKey());
                row.put("momentsNum", topic.getValue());
                row.put("joinCount", String.valueOf(topic.getValue()));
                rows.add(row);
            }
        }
        return ApiServer.ok("topicList", rows);
    }

    /** The ten most used topics, each with how many users follow it ("followedTopics" lists). */
    private static JSONObject newbieTags(State state) {
        JSONArray tags = new JSONArray();
        for (String name : topics(state).keySet()) {
            if (tags.size() == 10) {
                break;
            }
            int followers = 0;
            for (JSONObject user : state.users) {
                if (State.ids(user, "followedTopics").contains(name)) {
                    followers++;
                }
            }
            JSONObject tag = new JSONObject();
            tag.put("id", name);
            tag.put("name", name);
            tag.put("color", "2E9E4F");
            tag.put("followersCount", String.valueOf(followers));
            tags.add(tag);
        }
        JSONObject data = new JSONObject();
        data.put("tags", tags);
        return ApiServer.ok("data", data);
    }

    /** Adds the topics of "id" (comma-separated) to my followed topics. */
    private static JSONObject followTags(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONArray followed = State.ids(me, "followedTopics");
        for (String id : ApiServer.value(p, "id").split(",")) {
            if (!id.trim().isEmpty() && !followed.contains(id.trim())) {
                followed.add(id.trim());
            }
        }
        return ApiServer.ok("data", new JSONObject());
    }

    /** Sets the profile fields sent non-empty; the birthday also sets the age. */
    private static JSONObject updateUserInfo(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        String userName = ApiServer.value(p, "userName");
        JSONObject owner = userName.isEmpty() ? null : state.findUser("userName", userName);
        if (owner != null && owner != me) {
            return ApiServer.error("10003", "用户名已存在", "This ID is taken");
        }
        for (String field : PROFILE_FIELDS) {
            if (!ApiServer.value(p, field).isEmpty()) {
                me.put(field, ApiServer.value(p, field));
            }
        }
        if (!ApiServer.value(p, "avatarURL").isEmpty()) {
            me.put("avatar", ApiServer.value(p, "avatarURL"));
        }
        String birthday = ApiServer.value(p, "birthday");
        if (birthday.length() >= 4) {
            try {
                me.put("age", java.time.Year.now().getValue() - Integer.parseInt(birthday.substring(0, 4)));
            } catch (NumberFormatException e) {
                return ApiServer.error("0", "生日无效", "Invalid birthday");
            }
        }
        return ApiServer.ok(null, null);
    }
}
