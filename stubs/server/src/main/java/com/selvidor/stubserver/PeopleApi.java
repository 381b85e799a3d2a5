package com.selvidor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in API server: the endpoints of profiles, photos, friends, fans, visitors, circle requests
 * and contacts. Follows are the users' shared "follows" id lists (a friend is a mutual follow),
 * likes their "likes" lists; visits, photos and circle requests are the "visits", "photos" and
 * "circle_requests" tables.
 */
class PeopleApi {

    static void register(ApiServer api, final State state) {
        api.route("/interface/stay/appUserFollower!getNewFriendUser.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return userList(state, p, "friends");
            }
        });
        api.route("/interface/stay/appUserFollower!getNewFollowUser.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return userList(state, p, "follows");
            }
        });
        api.route("/interface/stay/appUserFollower!getNewFansUser.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return userList(state, p, "fans");
            }
        });
        api.route("/interface/stay/search!searchFollowUser.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return userList(state, p, "search");
            }
        });
        api.route("/interface/stay/appUserFollower!getAtFriendUser.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return contacts(state, p);
            }
        });
        api.route("/interface/stay/appUser!newUserInfoForFriend.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return userInfo(state, p);
            }
        });
        api.route("/interface/stay/appUserView!cheackView.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return visits(state, p, "viewedId", "userId");
            }
        });
        api.route("/interface/stay/appUserView!iView.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return visits(state, p, "userId", "viewedId");
            }
        });
        api.route("/interface/stay/request/sendRequest", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return sendRequest(state, p);
            }
        });
        api.route("/interface/stay/binding/getBindingList", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return bindingList(state, p);
            }
        });
        api.route("/interface/stay/appUserImage!myImagesList.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return myImages(state, p);
            }
        });
        api.route("/interface/stay/appUserImage!deleteImagePlus.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return changeImage(state, p, "delete");
            }
        });
        api.route("/interface/stay/appUserImage!setPrivateStatusPlus.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return changeImage(state, p, "private");
            }
        });
        api.route("/interface/stay/appUserImage!setCoverImage.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return changeImage(state, p, "cover");
            }
        });
        api.route("/interface/stay/match/likeList", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return likeList(state, p);
            }
        });
        api.route("/interface/stay/match/likeMeCount", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return likeMeCount(state, p);
            }
        });
        api.route("/interface/stay/vip/getVipSet", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject me = state.userByKey(p.get("key"));
                if (me == null) {
                    return ApiServer.needSignIn();
                }
                JSONObject reply = ApiServer.ok(null, null);
                for (String field : VIP_SETTINGS) {
                    reply.put(field, me.getIntValue(field));
                }
                return reply;
            }
        });
        api.route("/interface/stay/vip/vipSet", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject me = state.userByKey(p.get("key"));
                if (me == null) {
                    return ApiServer.needSignIn();
                }
                if (me.getIntValue("level") <= 0) {
                    return ApiServer.error("vip_only", "只有会员可以设置", "Only VIP members can change these settings");
                }
                for (String field : VIP_SETTINGS) {
                    if (p.containsKey(field)) {
                        me.put(field, "1".equals(ApiServer.value(p, field)) ? 1 : 0);
                    }
                }
                return ApiServer.ok(null, null);
            }
        });
    }

    private static final String[] VIP_SETTINGS = {"vipHiding", "hiding", "incognito", "followRemind"};

    /** The user the "userId" parameter names, else the signed-in user. */
    private static JSONObject target(State state, Map<String, String> p, JSONObject me) {
        try {
            JSONObject user = state.userById(Long.parseLong(ApiServer.value(p, "userId")));
            return user == null ? me : user;
        } catch (NumberFormatException e) {
            return me;
        }
    }

    private static boolean follows(JSONObject a, JSONObject b) {
        return ApiServer.containsId(State.ids(a, "follows"), b.getLongValue("id"));
    }

    /**
     * A page of a user's friends (mutual follows), follows, fans, or of all three whose nickname
     * holds the keyword, with the user's four totals.
     */
    private static JSONObject userList(State state, Map<String, String> p, String kind) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONObject user = "search".equals(kind) ? me : target(state, p, me);
        String keyword = ApiServer.value(p, "keyword").toLowerCase(Locale.ROOT);
        List<JSONObject> friends = new ArrayList<JSONObject>();
        List<JSONObject> follows = new ArrayList<JSONObject>();
        List<JSONObject> fans = new ArrayList<JSONObject>();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject other : state.users) {
            if (other == user) {
                continue;
            }
            boolean following = follows(user, other);
            boolean fan = follows(other, user);
            if (following && fan) {
                friends.add(other);
            }
            if (following) {
                follows.add(other);
            }
            if (fan) {
                fans.add(other);
            }
            if ((following || fan) && !keyword.isEmpty() && other.getString("nickName").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(other);
            }
        }
        List<JSONObject> list = "friends".equals(kind) ? friends : "follows".equals(kind) ? follows : "fans".equals(kind) ? fans : found;
        JSONArray rows = new JSONArray();
        for (JSONObject other : page(list, p)) {
            JSONObject row = row(other);
            row.put("userId", other.getString("id"));
            row.put("online", other.getString("online"));
            rows.add(row);
        }
        JSONObject reply = ApiServer.ok("map_list", rows);
        reply.put("friendTotal", friends.size());
        reply.put("followersTotal", follows.size());
        reply.put("fansTotal", fans.size());
        reply.put("likeTotal", State.ids(user, "likes").size());
        return reply;
    }

    /** The fields every user row carries. */
    private static JSONObject row(JSONObject user) {
        JSONObject row = ApiServer.pick(user, "nickName", "avatar", "intro", "online", "roleName", "level", "verifyType", "verifyIntro", "loginTime");
        row.put("hiding", user.getIntValue("hiding"));
        return row;
    }

    /** The page that "curPage" (from 1) and "pageSize" pick out of the list. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int size = (int) ApiServer.number(p, "pageSize", 20);
        int from = ((int) ApiServer.number(p, "curPage", 1) - 1) * size;
        if (size <= 0 || from < 0 || from >= list.size()) {
            return new ArrayList<T>();
        }
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** The users I follow, whom I can @ or pick for a circle request. */
    private static JSONObject contacts(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONArray rows = new JSONArray();
        JSONArray follows = State.ids(me, "follows");
        for (int i = 0; i < follows.size(); i++) {
            JSONObject other = state.userById(follows.getLongValue(i));
            if (other != null) {
                JSONObject row = ApiServer.pick(other, "nickName", "avatar", "bgImage");
                row.put("userId", other.getString("id"));
                rows.add(row);
            }
        }
        return ApiServer.ok("map_list", rows);
    }

    /**
     * A user's profile with her photos and latest moments; viewing someone else's records a visit,
     * unless the viewer is a VIP browsing incognito.
     */
    private static JSONObject userInfo(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONObject user = state.userById((long) ApiServer.number(p, "userId", 0));
        if (user == null) {
            return ApiServer.error("18", "用户不存在", "No such user");
        }
        boolean self = user == me;
        JSONObject reply = ApiServer.ok(null, null);
        reply.putAll(ApiServer.pick(user, "id", "nickName", "avatar", "intro", "loginTime"));
        reply.put("isFollow", follows(me, user) ? 1 : 0);
        JSONArray pics = new JSONArray();
        for (JSONObject photo : state.table("photos")) {
            if (photo.getLongValue("userId") == user.getLongValue("id")) {
                JSONObject pic = new JSONObject();
                pic.put("picUrl", photo.getString("picUrl"));
                pic.put("longThumbnailUrl", photo.getString("picUrl"));
                pic.put("isBlack", !self && photo.getIntValue("isPrivate") == 1 ? 1 : 0);
                pic.put("isPrivate", 0);
                pics.add(pic);
            }
        }
        reply.put("picList", pics);
        JSONArray moments = new JSONArray();
        List<JSONObject> all = state.table("moments");
        for (int i = all.size() - 1; i >= 0 && moments.size() < 9; i--) {
            JSONObject moment = all.get(i);
            if (moment.getLongValue("userId") == user.getLongValue("id") && (self || moment.getIntValue("secret") == 0)) {
                JSONObject simple = new JSONObject();
                simple.put("momentType", moment.getString("momentsType"));
                simple.put("momentText", moment.getString("momentsText"));
                String image = moment.getString("imageUrl");
                simple.put("momentImg", image == null || image.isEmpty() ? moment.getString("thumbnailUrl") : image.split(",")[0]);
                moments.add(simple);
            }
        }
        reply.put("momentsList", moments);
        if (!self && !(me.getIntValue("level") > 0 && me.getIntValue("incognito") == 1)) {
            recordVisit(state, me, user);
        }
        return reply;
    }

    /** One row per viewer and viewed user, holding the latest time. */
    private static void recordVisit(State state, JSONObject viewer, JSONObject viewed) {
        List<JSONObject> visits = state.table("visits");
        for (Iterator<JSONObject> it = visits.iterator(); it.hasNext(); ) {
            JSONObject visit = it.next();
            if (visit.getLongValue("userId") == viewer.getLongValue("id") && visit.getLongValue("viewedId") == viewed.getLongValue("id")) {
                it.remove();
            }
        }
        JSONObject visit = new JSONObject();
        visit.put("userId", viewer.getLongValue("id"));
        visit.put("viewedId", viewed.getLongValue("id"));
        visit.put("time", System.currentTimeMillis());
        visits.add(visit);
    }

    /**
     * Who saw me (mine is the viewed side) or whom I saw (mine is the viewer side), latest first;
     * each row's loginTime is the time of the visit.
     */
    private static JSONObject visits(State state, Map<String, String> p, String mySide, String otherSide) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject visit : state.table("visits")) {
            if (visit.getLongValue(mySide) == me.getLongValue("id")) {
                mine.add(visit);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
            }
        });
        JSONArray rows = new JSONArray();
        for (JSONObject visit : page(mine, p)) {
            JSONObject other = state.userById(visit.getLongValue(otherSide));
            if (other != null) {
                JSONObject row = row(other);
                row.put("id", other.getLongValue("id"));
                row.put("online", other.getIntValue("online"));
                row.put("loginTime", visit.getLongValue("time"));
                rows.add(row);
            }
        }
        JSONObject reply = ApiServer.ok("map_list", rows);
        reply.put("total", mine.size());
        return reply;
    }

    /** A partner ("0") or best-friend request to another user; one open request per pair. */
    private static JSONObject sendRequest(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONObject other = state.userById((long) ApiServer.number(p, "receivedId", 0));
        if (other == null || other == me) {
            return ApiServer.error("18", "用户不存在", "No such user");
        }
        List<JSONObject> requests = state.table("circle_requests");
        for (JSONObject request : requests) {
            if (request.getLongValue("userId") == me.getLongValue("id") && request.getLongValue("receivedId") == other.getLongValue("id")
                    && "0".equals(request.getString("requestStatus"))) {
                return ApiServer.error("circle_request_pending", "已发送过请求", "A request to her is already waiting");
            }
        }
        JSONObject request = new JSONObject();
        request.put("requestId", requests.size() + 1);
        request.put("userId", me.getLongValue("id"));
        request.put("receivedId", other.getLongValue("id"));
        request.put("requestType", ApiServer.value(p, "requestType"));
        request.put("anniversaryDate", ApiServer.value(p, "anniversaryDate"));
        request.put("requestComent", ApiServer.value(p, "requestComent"));
        request.put("requestStatus", "0");
        request.put("time", System.currentTimeMillis());
        requests.add(request);
        return ApiServer.ok("requestId", request.getIntValue("requestId"));
    }

    /** The users in my circle: the other side of each accepted request. */
    private static JSONObject bindingList(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        long myId = me.getLongValue("id");
        JSONArray rows = new JSONArray();
        for (JSONObject request : state.table("circle_requests")) {
            if ("1".equals(request.getString("requestStatus")) && (request.getLongValue("userId") == myId || request.getLongValue("receivedId") == myId)) {
                JSONObject other = state.userById(request.getLongValue("userId") == myId ? request.getLongValue("receivedId") : request.getLongValue("userId"));
                if (other != null) {
                    JSONObject row = ApiServer.pick(other, "nickName", "avatar");
                    row.put("userId", other.getString("id"));
                    rows.add(row);
                }
            }
        }
        return ApiServer.ok("map_list", rows);
    }

    private static JSONObject myImages(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject photo : state.table("photos")) {
            if (photo.getLongValue("userId") == me.getLongValue("id")) {
                mine.add(photo);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject photo : page(mine, p)) {
            rows.add(ApiServer.pick(photo, "picId", "picUrl", "isPrivate", "coverFlag"));
        }
        return ApiServer.ok("map_list", rows);
    }

    /**
     * Deletes one of my photos, switches it between private and public, or makes it my cover (my
     * bgImage). The cover can't be private and a private photo can't be the cover.
     */
    private static JSONObject changeImage(State state, Map<String, String> p, String action) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        List<JSONObject> photos = state.table("photos");
        JSONObject photo = null;
        for (JSONObject candidate : photos) {
            if (candidate.getString("picId").equals(ApiServer.value(p, "picId")) && candidate.getLongValue("userId") == me.getLongValue("id")) {
                photo = candidate;
            }
        }
        if (photo == null) {
            return ApiServer.error("18", "照片不存在", "No such photo");
        }
        if ("delete".equals(action)) {
            photos.remove(photo);
            if (photo.getIntValue("coverFlag") == 1) {
                me.put("bgImage", "");
            }
        } else if ("private".equals(action)) {
            if (photo.getIntValue("coverFlag") == 1) {
                return ApiServer.error("165", "封面不能设为私密", "The cover can't be private");
            }
            photo.put("isPrivate", 1 - photo.getIntValue("isPrivate"));
        } else {
            if (photo.getIntValue("isPrivate") == 1) {
                return ApiServer.error("301", "私密照片不能设为封面", "A private photo can't be the cover");
            }
            for (JSONObject other : photos) {
                if (other.getLongValue("userId") == me.getLongValue("id")) {
                    other.put("coverFlag", other == photo ? 1 : 0);
                }
            }
            me.put("bgImage", photo.getString("picUrl"));
        }
        return ApiServer.ok(null, null);
    }

    /** The users I liked (my "likes" list), a page of them with their total. */
    private static JSONObject likeList(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONArray likes = State.ids(me, "likes");
        List<JSONObject> liked = new ArrayList<JSONObject>();
        for (int i = 0; i < likes.size(); i++) {
            JSONObject other = state.userById(likes.getLongValue(i));
            if (other != null) {
                liked.add(other);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject other : page(liked, p)) {
            JSONObject row = ApiServer.pick(other, "id", "nickName", "avatar", "intro", "loginTime");
            row.put("isFollow", follows(me, other) ? 1 : 0);
            rows.add(row);
        }
        JSONObject reply = ApiServer.ok("likeList", rows);
        reply.put("likeTotal", liked.size());
        return reply;
    }

    /** How many users have the user ("userId", else me) on their "likes" list. */
    private static JSONObject likeMeCount(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONObject user = target(state, p, me);
        int count = 0;
        for (JSONObject other : state.users) {
            if (ApiServer.containsId(State.ids(other, "likes"), user.getLongValue("id"))) {
                count++;
            }
        }
        return ApiServer.ok("likeCount", count);
    }
}
