package com.selvidor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in API server: the endpoints of the moments lists, follows, recommended users, and the
 * activity and mark messages. Moments are the rows of the "moments" table (MomentsBean's keys;
 * releaseTime in ms), listed as far as TopicsApi.canSee lets the viewer see them; the winks
 * ("winks": momentsId, userId, winkCommentType, releaseTime) and comments ("comments": momentsId,
 * commentId, userId, nickname, avatar, commentText, commentType, releaseTime) made on them are
 * kept in their own tables. momentView gives a moment as one viewer sees it.
 */
class MomentsApi {

    /** Whom the seeded users follow, unless the seed says. */
    private static final long[][] SEED_FOLLOWS = {
            {100001, 100002, 100005}, {100002, 100001, 100005}, {100003, 100001}, {100004, 100001, 100002}, {100005, 100001, 100002, 100003}};

    static void register(ApiServer api, final State state) {
        for (long[] follows : SEED_FOLLOWS) {
            JSONObject user = state.userById(follows[0]);
            if (user != null && user.getJSONArray("follows") == null) {
                for (int i = 1; i < follows.length; i++) {
                    State.ids(user, "follows").add(follows[i]);
                }
            }
        }
        api.route("/friend/stay/moments/listWithMusicMultiImg", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return followMoments(state, p);
            }
        });
        api.route("/friend/stay/explore/nearByMoment_v1", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return nearbyMoments(state, p);
            }
        });
        api.route("/friend/stay/moments/recommendUserList", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return recommendUsers(state, p);
            }
        });
        api.route("/interface/stay/appUserFollower!followUser.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return followUser(state, p);
            }
        });
        api.route("/friend/stay/moments/activityList_v1", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return momentsMsgs(state, p, true);
            }
        });
        api.route("/friend/stay/moments/markList_v1", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return momentsMsgs(state, p, false);
            }
        });
        api.route("/friend/stay/moments/notRead", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return notRead(state, p);
            }
        });
    }

    /**
     * My moments and those of the users I follow that I may see, newest first. Reading the first
     * page marks them all as read.
     */
    private static JSONObject followMoments(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject moment : newestFirst(state)) {
            long userId = moment.getLongValue("userId");
            if ((userId == me.getLongValue("id") || ApiServer.containsId(State.ids(me, "follows"), userId)) && TopicsApi.canSee(state, me, moment)) {
                list.add(moment);
            }
        }
        int curPage = (int) ApiServer.number(p, "curPage", 1);
        if (curPage == 1) {
            me.put("momentsReadTime", System.currentTimeMillis());
        }
        return page(state, me, list, curPage, (int) ApiServer.number(p, "pageSize", 20), null);
    }

    /** Other users' moments I may see, nearest to my place first, then newest. */
    private static JSONObject nearbyMoments(State state, Map<String, String> p) {
        final JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject moment : newestFirst(state)) {
            if (moment.getLongValue("userId") != me.getLongValue("id") && TopicsApi.canSee(state, me, moment)) {
                list.add(moment);
            }
        }
        final State s = state;
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distanceKm(me, s.userById(a.getLongValue("userId"))), distanceKm(me, s.userById(b.getLongValue("userId"))));
            }
        });
        return page(state, me, list, (int) ApiServer.number(p, "curPage", 1), 20, me);
    }

    /** Set-up users I neither follow nor blocked, each with her latest three moments. */
    private static JSONObject recommendUsers(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (JSONObject user : state.users) {
            long id = user.getLongValue("id");
            if (id != me.getLongValue("id") && user.getIntValue("isInit") == 1 && !ApiServer.containsId(State.ids(me, "follows"), id)
                    && !ApiServer.containsId(State.ids(me, "blackList"), id)) {
                users.add(user);
            }
        }
        int pageSize = 20;
        int curPage = (int) ApiServer.number(p, "curPage", 1);
        JSONArray userList = new JSONArray();
        for (int i = (curPage - 1) * pageSize; i >= 0 && i < users.size() && i < curPage * pageSize; i++) {
            JSONObject user = users.get(i);
            JSONObject item = ApiServer.pick(user, "nickName", "avatar");
            item.put("userId", user.getLongValue("id"));
            item.put("recommendReason", user.getString("intro"));
            item.put("twReason", user.getString("intro"));
            item.put("enReason", user.getString("intro"));
            item.put("followStatus", 0);
            JSONArray moments = new JSONArray();
            for (JSONObject moment : newestFirst(state)) {
                if (moments.size() < 3 && moment.getLongValue("userId") == user.getLongValue("id") && TopicsApi.canSee(state, me, moment)) {
                    moments.add(ApiServer.pick(moment, "momentsId", "imageUrl", "momentsText", "momentsType"));
                }
            }
            item.put("moments", moments);
            userList.add(item);
        }
        return ApiServer.ok("userList", userList);
    }

    /** actionType 1 follows receivedId, 0 unfollows. */
    private static JSONObject followUser(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        long receivedId = (long) ApiServer.number(p, "receivedId", 0);
        if (state.userById(receivedId) == null || receivedId == me.getLongValue("id")) {
            return ApiServer.error("18", "用户不存在", "No such user");
        }
        JSONArray follows = State.ids(me, "follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.getLongValue(i) == receivedId) {
                follows.remove(i);
            }
        }
        if ("1".equals(ApiServer.value(p, "actionType"))) {
            follows.add(receivedId);
        }
        JSONObject reply = ApiServer.ok("followUserId", String.valueOf(receivedId));
        reply.put("successUserIdList", String.valueOf(receivedId));
        reply.put("successNum", 1);
        reply.put("errorNum", 0);
        return reply;
    }

    /**
     * Messages about my moments, newest first: the comments and winks others made on them (a
     * theme's replies count as its comments), and (activity list only) the moments that mention me.
     * Reading the activity list's first page marks them all as read.
     */
    private static JSONObject momentsMsgs(State state, Map<String, String> p, boolean withMentions) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        List<JSONObject> msgs = msgs(state, me, withMentions);
        int pageSize = (int) ApiServer.number(p, "pageSize", 30);
        int curPage = (int) ApiServer.number(p, "curPage", 1);
        if (withMentions && curPage == 1) {
            me.put("momentsMsgsReadTime", System.currentTimeMillis());
        }
        JSONArray page = new JSONArray();
        for (int i = (curPage - 1) * pageSize; i >= 0 && i < msgs.size() && i < curPage * pageSize; i++) {
            page.add(msgs.get(i));
        }
        return ApiServer.ok("momentsMsgs", page);
    }

    private static List<JSONObject> msgs(State state, JSONObject me, boolean withMentions) {
        long myId = me.getLongValue("id");
        List<JSONObject> msgs = new ArrayList<JSONObject>();
        for (JSONObject comment : state.table("comments")) {
            JSONObject moment = moment(state, comment.getString("momentsId"));
            if (moment != null && moment.getLongValue("userId") == myId && comment.getLongValue("userId") != myId) {
                JSONObject msg = msg(state, comment.getLongValue("userId"), "comment", moment, comment.getLongValue("releaseTime"));
                msg.put("commentText", comment.getString("commentText"));
                msgs.add(msg);
            }
        }
        for (JSONObject wink : state.table("winks")) {
            JSONObject moment = moment(state, wink.getString("momentsId"));
            if (moment != null && moment.getLongValue("userId") == myId && wink.getLongValue("userId") != myId) {
                msgs.add(msg(state, wink.getLongValue("userId"), "wink", moment, wink.getLongValue("releaseTime")));
            }
        }
        for (JSONObject reply : state.table("moments")) {
            JSONObject theme = reply.getString("parentId") == null ? null : moment(state, reply.getString("parentId"));
            if (theme != null && theme.getLongValue("userId") == myId && reply.getLongValue("userId") != myId) {
                JSONObject msg = msg(state, reply.getLongValue("userId"), "comment", theme, reply.getLongValue("releaseTime"));
                msg.put("commentText", reply.getString("momentsText"));
                msgs.add(msg);
            }
        }
        if (withMentions) {
            for (JSONObject moment : state.table("moments")) {
                JSONArray atUsers = moment.getJSONArray("atUserList");
                for (int i = 0; atUsers != null && i < atUsers.size(); i++) {
                    if (atUsers.getJSONObject(i).getLongValue("id") == myId && TopicsApi.canSee(state, me, moment)) {
                        msgs.add(msg(state, moment.getLongValue("userId"), "at", moment, moment.getLongValue("releaseTime")));
                    }
                }
            }
        }
        Collections.sort(msgs, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("releaseTime"), a.getLongValue("releaseTime"));
            }
        });
        return msgs;
    }

    /**
     * notReadNum: how many moments of the users I follow were released since I last read the list;
     * notReadMsgNum: how many messages about my moments came since I last read the activity list.
     */
    private static JSONObject notRead(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        int notReadNum = 0;
        for (JSONObject moment : state.table("moments")) {
            if (ApiServer.containsId(State.ids(me, "follows"), moment.getLongValue("userId")) && TopicsApi.canSee(state, me, moment)
                    && moment.getLongValue("releaseTime") > me.getLongValue("momentsReadTime")) {
                notReadNum++;
            }
        }
        int notReadMsgNum = 0;
        for (JSONObject msg : msgs(state, me, true)) {
            if (msg.getLongValue("releaseTime") > me.getLongValue("momentsMsgsReadTime")) {
                notReadMsgNum++;
            }
        }
        JSONObject reply = ApiServer.ok("notReadNum", notReadNum);
        reply.put("notReadMsgNum", notReadMsgNum);
        return reply;
    }

    // ---- helpers

    /**
     * The moment as me sees it: its author's current nickname and avatar (none for an anonymous
     * one), whether I follow her, whether it is mine, my wink, the latest six winks, the latest
     * three comments, and for a theme the replies I have not read.
     */
    static JSONObject momentView(State state, JSONObject me, JSONObject moment) {
        JSONObject view = new JSONObject();
        view.putAll(moment);
        long myId = me.getLongValue("id");
        JSONObject author = state.userById(moment.getLongValue("userId"));
        if (author != null && moment.getIntValue("secret") == 0) {
            view.put("nickname", author.getString("nickName"));
            view.put("avatar", author.getString("avatar"));
        }
        view.put("myself", moment.getLongValue("userId") == myId ? 1 : 0);
        view.put("followerStatus", ApiServer.containsId(State.ids(me, "follows"), moment.getLongValue("userId")) ? 1 : 0);
        String momentsId = moment.getString("momentsId");
        List<JSONObject> winks = new ArrayList<JSONObject>();
        int winkFlag = 0;
        for (JSONObject wink : state.table("winks")) {
            if (momentsId.equals(wink.getString("momentsId"))) {
                winks.add(0, wink);
                if (wink.getLongValue("userId") == myId) {
                    winkFlag = wink.getIntValue("winkCommentType");
                }
            }
        }
        JSONArray winkComments = new JSONArray();
        for (int i = 0; i < winks.size() && i < 6; i++) {
            JSONObject winker = state.userById(winks.get(i).getLongValue("userId"));
            JSONObject item = new JSONObject();
            item.put("userId", winks.get(i).getLongValue("userId"));
            item.put("nickname", winker == null ? "" : winker.getString("nickName"));
            item.put("avatar", winker == null ? "" : winker.getString("avatar"));
            item.put("momentsId", momentsId);
            item.put("winkCommentType", winks.get(i).getIntValue("winkCommentType"));
            winkComments.add(item);
        }
        view.put("winkNum", winks.size());
        view.put("winkFlag", winkFlag);
        view.put("winkComments", winkComments);
        JSONArray commentList = new JSONArray();
        List<JSONObject> comments = state.table("comments");
        for (int i = comments.size() - 1; i >= 0 && commentList.size() < 3; i--) {
            if (momentsId.equals(comments.get(i).getString("momentsId"))) {
                commentList.add(0, comments.get(i));
            }
        }
        view.put("commentList", commentList);
        if ("theme".equals(moment.getString("momentsType"))) {
            // The replies others made since I last opened the theme.
            JSONObject readTimes = me.getJSONObject("themesReadTime");
            int notReadNum = 0;
            for (JSONObject reply : state.table("moments")) {
                if (momentsId.equals(reply.getString("parentId")) && reply.getLongValue("userId") != myId
                        && reply.getLongValue("releaseTime") > (readTimes == null ? 0 : readTimes.getLongValue(momentsId))) {
                    notReadNum++;
                }
            }
            view.put("notReadNum", notReadNum);
        }
        return view;
    }

    /**
     * Mine always; another's unless it is private (shareTo 3), for friends only (shareTo 2) and we
     * do not follow each other, or its author blocked me.
     */
    static boolean visible(State state, JSONObject me, JSONObject moment) {
        long myId = me.getLongValue("id");
        JSONObject author = state.userById(moment.getLongValue("userId"));
        if (author == null || author.getLongValue("id") == myId) {
            return author != null;
        }
        int shareTo = moment.containsKey("shareTo") ? moment.getIntValue("shareTo") : 1;
        boolean friends = ApiServer.containsId(State.ids(me, "follows"), author.getLongValue("id")) && ApiServer.containsId(State.ids(author, "follows"), myId);
        return shareTo != 3 && (shareTo != 2 || friends) && !ApiServer.containsId(State.ids(author, "blackList"), myId);
    }

    private static List<JSONObject> newestFirst(State state) {
        List<JSONObject> moments = new ArrayList<JSONObject>(state.table("moments"));
        Collections.sort(moments, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("releaseTime"), a.getLongValue("releaseTime"));
            }
        });
        return moments;
    }

    /** Page curPage (from 1) of the list, as me sees it; with from, each with its distance. */
    private static JSONObject page(State state, JSONObject me, List<JSONObject> list, int curPage, int pageSize, JSONObject from) {
        JSONArray momentsList = new JSONArray();
        for (int i = (curPage - 1) * pageSize; i >= 0 && i < list.size() && i < curPage * pageSize; i++) {
            JSONObject view = momentView(state, me, list.get(i));
            if (from != null) {
                view.put("distance", String.format(Locale.ROOT, "%.2fkm", distanceKm(from, state.userById(list.get(i).getLongValue("userId")))));
            }
            momentsList.add(view);
        }
        return ApiServer.ok("momentsList", momentsList);
    }

    private static JSONObject moment(State state, String momentsId) {
        for (JSONObject moment : state.table("moments")) {
            if (moment.getString("momentsId").equals(momentsId)) {
                return moment;
            }
        }
        return null;
    }

    /** A MomentsMsgBean: userId did activityType to the moment. */
    private static JSONObject msg(State state, long userId, String activityType, JSONObject moment, long releaseTime) {
        JSONObject user = state.userById(userId);
        JSONObject msg = new JSONObject();
        msg.put("userId", userId);
        msg.put("nickname", user == null ? "" : user.getString("nickName"));
        msg.put("avatar", user == null ? "" : user.getString("avatar"));
        msg.put("activityType", activityType);
        msg.put("commentText", "");
        msg.put("momentsId", moment.getString("momentsId"));
        msg.put("momentsType", moment.getString("momentsType"));
        msg.put("releaseTime", releaseTime);
        return msg;
    }

    private static double distanceKm(JSONObject a, JSONObject b) {
        double dLat = Math.toRadians(b.getDoubleValue("lat") - a.getDoubleValue("lat"));
        double dLng = Math.toRadians(b.getDoubleValue("lng") - a.getDoubleValue("lng"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.getDoubleValue("lat"))) * Math.cos(Math.toRadians(b.getDoubleValue("lat"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
