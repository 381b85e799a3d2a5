package com.selvidor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in API server: the endpoints of topics, themes, comments, winks, releasing moments and the
 * moment actions. Moments are the "moments" table (keys = MomentsBean's fields), shown as
 * MomentsApi.momentView gives them; comments the "comments" table (CommentBean's fields plus
 * momentsId, toUserId); winks the "winks" table (WinkCommentBean's fields plus releaseTime);
 * reports the "reports" table. A theme's reply is itself a moment (momentsType "themereply",
 * parentId = the theme's momentsId), released as a comment of type "themereply" whose commentId is
 * the reply moment's id, so the moment actions (wink, delete, report) apply to it. The moment
 * record keeps commentNum (comments, or a theme's replies), hideNum and hideType; a user keeps
 * "blackMomentsUserList" (whose moments she hides), "hiddenMoments" (moments she hid) and
 * "themesReadTime" (when she last opened each theme).
 */
class TopicsApi {

    private static final String[] OPS = {
            "/friend/stay/topic/topicMainTab_v1", "/friend/stay/topic/topicMainPageHotMultiImg",
            "/friend/stay/moments/simpleCommentList_v1", "/friend/stay/moments/commentList_v1",
            "/friend/stay/moments/addComment_v1", "/friend/stay/moments/deleteComment", "/friend/stay/moments/add",
            "/friend/stay/moments/delete", "/friend/stay/moments/setUserBoardTopMoment", "/friend/stay/moments/cancelUserBoardTopMoment",
            "/friend/stay/moments/hideMoment", "/friend/stay/moments/cancelHideMoment", "/friend/stay/moments/wink",
            "/friend/stay/moments/unwink", "/friend/stay/moments/winkList", "/friend/stay/moments/addToBlackList",
            "/friend/stay/moments/hideMomentsPlus", "/friend/stay/moments/reportMomentsPlus", "/friend/stay/moments/reportComment",
            "/friend/stay/moments/reportUserPlus"};

    static void register(ApiServer api, final State state) {
        for (final String path : OPS) {
            api.route(path, new ApiServer.Endpoint() {
                public JSONObject handle(Map<String, String> p) {
                    JSONObject me = state.userByKey(p.get("key"));
                    return me == null ? ApiServer.needSignIn() : act(state, path.substring(path.lastIndexOf('/') + 1), p, me);
                }
            });
        }
    }

    private static JSONObject act(State state, String op, Map<String, String> p, JSONObject me) {
        List<JSONObject> moments = state.table("moments");
        long myId = me.getLongValue("id");
        if ("topicMainTab_v1".equals(op) || "topicMainPageHotMultiImg".equals(op)) {
            return topicMoments(state, p, me, "topicMainPageHotMultiImg".equals(op));
        } else if ("winkList".equals(op)) {
            List<JSONObject> winks = new ArrayList<JSONObject>();
            for (JSONObject wink : state.table("winks")) {
                if (ApiServer.value(p, "momentsId").equals(wink.getString("momentsId"))) {
                    winks.add(0, wink);
                }
            }
            return ApiServer.ok("winkComments", page(winks, p));
        } else if ("addToBlackList".equals(op)) {
            long userId = (long) ApiServer.number(p, "userId", 0);
            JSONArray hidden = State.ids(me, "blackMomentsUserList");
            if (userId != myId && !ApiServer.containsId(hidden, userId)) {
                hidden.add(userId);
            }
            return ApiServer.ok("userId", userId);
        } else if ("reportUserPlus".equals(op)) {
            return report(state, me, "user", ApiServer.value(p, "userId"), p, "408");
        } else if ("deleteComment".equals(op) || "reportComment".equals(op)) {
            JSONObject comment = find(state.table("comments"), "commentId", ApiServer.value(p, "commentId"));
            if (comment == null) {
                return ApiServer.error("18", "评论不存在", "No such comment");
            }
            if ("reportComment".equals(op)) {
                return report(state, me, "comment", comment.getString("commentId"), p, "82");
            }
            JSONObject moment = find(moments, "momentsId", comment.getString("momentsId"));
            if (comment.getLongValue("userId") != myId && (moment == null || moment.getLongValue("userId") != myId)) {
                return ApiServer.error("325", "无权操作", "Not allowed");
            }
            state.table("comments").remove(comment);
            if (moment != null) {
                moment.put("commentNum", Math.max(0, moment.getIntValue("commentNum") - 1));
            }
            return ApiServer.ok(null, null);
        } else if ("add".equals(op)) {
            JSONObject moment = newMoment(state, me, ApiServer.value(p, "momentsType"), ApiServer.value(p, "momentsText"), ApiServer.value(p, "imageUrl"));
            for (String field : new String[]{"themeTagName", "videoUrl", "songName", "albumName", "artistName", "albumLogo444", "toURL"}) {
                moment.put(field, ApiServer.value(p, field));
            }
            moment.put("shareTo", (int) ApiServer.number(p, "shareTo", 1));
            moment.put("secret", (int) ApiServer.number(p, "secret", 0));
            moment.put("songId", (long) ApiServer.number(p, "songId", 0));
            JSONArray atUsers = new JSONArray();
            for (String id : ApiServer.value(p, "atUserList").split(",")) {
                JSONObject user = state.userById(parseLong(id.trim()));
                if (user != null) {
                    atUsers.add(ApiServer.pick(user, "id", "nickName", "avatar"));
                }
            }
            moment.put("atUserList", atUsers);
            moments.add(moment);
            return ApiServer.ok("momentsId", moment.getString("momentsId"));
        }

        // the rest act on one moment
        JSONObject moment = find(moments, "momentsId", ApiServer.value(p, "momentsId"));
        if (moment == null || !canSee(state, me, moment)) {
            return ApiServer.error("18", "动态不存在", "No such moment");
        }
        boolean mine = moment.getLongValue("userId") == myId;
        String momentsId = moment.getString("momentsId");
        if ("simpleCommentList_v1".equals(op)) {
            List<JSONObject> replies = new ArrayList<JSONObject>();
            for (JSONObject reply : moments) {
                if (momentsId.equals(reply.getString("parentId")) && canSee(state, me, reply)) {
                    replies.add(reply);
                }
            }
            sort(state, replies, "hot".equals(ApiServer.value(p, "sortType")));
            JSONArray comments = new JSONArray();
            for (Object reply : page(replies, p)) {
                JSONObject r = MomentsApi.momentView(state, me, (JSONObject) reply);
                JSONObject comment = ApiServer.pick(r, "userId", "nickname", "avatar", "imageUrl", "winkFlag", "winkNum", "commentNum", "releaseTime");
                comment.put("commentId", r.getString("momentsId"));
                comment.put("commentText", r.getString("momentsText"));
                comment.put("commentType", "themereply");
                comments.add(comment);
            }
            return ApiServer.ok("comments", comments);
        } else if ("commentList_v1".equals(op)) {
            List<JSONObject> comments = new ArrayList<JSONObject>();
            for (JSONObject comment : state.table("comments")) {
                if (momentsId.equals(comment.getString("momentsId"))) {
                    comments.add(0, comment);
                }
            }
            if ("theme".equals(moment.getString("momentsType"))) {
                // Opening a theme reads its replies.
                if (me.getJSONObject("themesReadTime") == null) {
                    me.put("themesReadTime", new JSONObject());
                }
                me.getJSONObject("themesReadTime").put(momentsId, System.currentTimeMillis());
            }
            JSONObject reply = MomentsApi.momentView(state, me, moment);
            reply.put("commentList", page(comments, p));
            reply.put("result", "1");
            return reply;
        } else if ("addComment_v1".equals(op)) {
            return addComment(state, p, me, moment);
        } else if ("wink".equals(op) || "unwink".equals(op)) {
            return wink(state, p, me, moment, "wink".equals(op));
        } else if ("hideMomentsPlus".equals(op)) {
            JSONArray hidden = State.ids(me, "hiddenMoments");
            if (!hidden.contains(momentsId)) {
                hidden.add(momentsId);
                moment.put("hideNum", moment.getIntValue("hideNum") + 1);
                moment.put("hideType", (int) ApiServer.number(p, "reasonType", 0));
            }
            return ApiServer.ok(null, null);
        } else if ("reportMomentsPlus".equals(op)) {
            return report(state, me, "moment", momentsId, p, "86");
        }
        // the owner's actions
        if (!mine) {
            return ApiServer.error("325", "无权操作", "Not allowed");
        }
        if ("delete".equals(op)) {
            moments.remove(moment);
            removeAll(state.table("comments"), momentsId);
            removeAll(state.table("winks"), momentsId);
            JSONObject theme = find(moments, "momentsId", moment.getString("parentId"));
            if (theme != null) {
                theme.put("commentNum", Math.max(0, theme.getIntValue("commentNum") - 1));
            }
        } else if ("setUserBoardTopMoment".equals(op)) {
            for (JSONObject other : moments) {
                if (other.getLongValue("userId") == myId) {
                    other.put("userBoardTop", 0);
                }
            }
            moment.put("userBoardTop", 1);
        } else if ("cancelUserBoardTopMoment".equals(op)) {
            moment.put("userBoardTop", 0);
        } else if ("hideMoment".equals(op)) {
            moment.put("shareTo", 3);
        } else if ("cancelHideMoment".equals(op)) {
            moment.put("shareTo", 1);
        }
        return ApiServer.ok(null, null);
    }

    /**
     * The moments whose text holds "#topic#" or whose themeTagName is the topic (with or without
     * the #s): hot by winks plus comments, else newest first.
     */
    private static JSONObject topicMoments(State state, Map<String, String> p, JSONObject me, boolean hot) {
        String topic = ApiServer.value(p, "topicName").replaceAll("^#+|#+$", "");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject moment : state.table("moments")) {
            String text = moment.getString("momentsText");
            String tag = moment.getString("themeTagName") == null ? "" : moment.getString("themeTagName").replaceAll("^#+|#+$", "");
            if (!topic.isEmpty() && ((text != null && text.contains("#" + topic + "#")) || tag.equals(topic)) && canSee(state, me, moment)) {
                found.add(moment);
            }
        }
        sort(state, found, hot);
        JSONArray list = new JSONArray();
        for (Object moment : page(found, p)) {
            list.add(MomentsApi.momentView(state, me, (JSONObject) moment));
        }
        return ApiServer.ok("momentsList", list);
    }

    /**
     * A text or sticker comment goes to the comments table; a "themereply" becomes a moment that
     * answers the theme.
     */
    private static JSONObject addComment(State state, Map<String, String> p, JSONObject me, JSONObject moment) {
        String text = ApiServer.value(p, "commentText");
        String type = ApiServer.value(p, "commentType");
        if (text.isEmpty() && ApiServer.value(p, "imageUrl").isEmpty()) {
            return ApiServer.error("87", "评论不能为空", "Empty comment");
        }
        JSONObject reply = ApiServer.ok("momentsId", moment.getString("momentsId"));
        if ("themereply".equals(type)) {
            JSONObject sub = newMoment(state, me, "themereply", text, ApiServer.value(p, "imageUrl"));
            sub.put("parentId", moment.getString("momentsId"));
            JSONObject parent = new JSONObject();
            parent.put("momentsId", parseLong(moment.getString("momentsId")));
            parent.put("momentsText", moment.getString("momentsText"));
            parent.put("imgUrl", moment.getString("imageUrl"));
            sub.put("parentMoment", parent);
            state.table("moments").add(sub);
            reply.put("commentId", sub.getString("momentsId"));
            reply.put("subMomentId", sub.getString("momentsId"));
        } else {
            JSONObject comment = new JSONObject();
            comment.put("commentId", String.valueOf(nextId(state.table("comments"), "commentId")));
            comment.put("momentsId", moment.getString("momentsId"));
            comment.put("userId", me.getLongValue("id"));
            comment.put("nickname", me.getString("nickName"));
            comment.put("avatar", me.getString("avatar"));
            comment.put("commentText", text);
            comment.put("commentType", type.isEmpty() ? "text" : type);
            comment.put("imageUrl", ApiServer.value(p, "imageUrl"));
            JSONObject to = state.userById((long) ApiServer.number(p, "toUserId", 0));
            comment.put("sayType", to == null ? "say" : "to");
            comment.put("toUserId", to == null ? 0 : to.getLongValue("id"));
            comment.put("toNickname", to == null ? "" : to.getString("nickName"));
            comment.put("releaseTime", System.currentTimeMillis());
            state.table("comments").add(comment);
            reply.put("commentId", comment.getString("commentId"));
            reply.put("subMomentId", "");
        }
        moment.put("commentNum", moment.getIntValue("commentNum") + 1);
        return reply;
    }

    private static JSONObject wink(State state, Map<String, String> p, JSONObject me, JSONObject moment, boolean add) {
        List<JSONObject> winks = state.table("winks");
        String momentsId = moment.getString("momentsId");
        JSONObject mine = myWink(state, me, momentsId);
        if (add && mine != null) {
            return ApiServer.error("11", "已经wink过了", "Already winked");
        }
        if (add) {
            JSONObject wink = new JSONObject();
            wink.put("momentsId", momentsId);
            wink.put("userId", me.getLongValue("id"));
            wink.put("nickname", me.getString("nickName"));
            wink.put("avatar", me.getString("avatar"));
            wink.put("winkCommentType", (int) ApiServer.number(p, "winkCommentType", 1));
            wink.put("releaseTime", System.currentTimeMillis());
            winks.add(wink);
        } else if (mine != null) {
            winks.remove(mine);
        }
        return ApiServer.ok(null, null);
    }

    private static JSONObject report(State state, JSONObject me, String type, String id, Map<String, String> p, String repeatCode) {
        for (JSONObject report : state.table("reports")) {
            if (type.equals(report.getString("type")) && id.equals(report.getString("id")) && report.getLongValue("userId") == me.getLongValue("id")) {
                return ApiServer.error(repeatCode, "已经举报过了", "Already reported");
            }
        }
        JSONObject report = new JSONObject();
        report.put("type", type);
        report.put("id", id);
        report.put("userId", me.getLongValue("id"));
        report.put("reasonType", (int) ApiServer.number(p, "reasonType", 0));
        report.put("reasonContent", ApiServer.value(p, "reasonContent"));
        report.put("imageUrlList", ApiServer.value(p, "imageUrlList"));
        report.put("time", System.currentTimeMillis());
        state.table("reports").add(report);
        return ApiServer.ok(null, null);
    }

    /**
     * As in the moments lists (MomentsApi.visible), and not one she hid, nor one of a user whose
     * moments she hides or whom she blocked.
     */
    static boolean canSee(State state, JSONObject me, JSONObject moment) {
        long author = moment.getLongValue("userId");
        return MomentsApi.visible(state, me, moment) && (author == me.getLongValue("id")
                || !State.ids(me, "hiddenMoments").contains(moment.getString("momentsId"))
                && !ApiServer.containsId(State.ids(me, "blackMomentsUserList"), author)
                && !ApiServer.containsId(State.ids(me, "blackList"), author));
    }

    private static JSONObject newMoment(State state, JSONObject me, String type, String text, String imageUrl) {
        JSONObject moment = new JSONObject();
        moment.put("momentsId", String.valueOf(nextId(state.table("moments"), "momentsId")));
        moment.put("userId", me.getLongValue("id"));
        moment.put("nickname", me.getString("nickName"));
        moment.put("avatar", me.getString("avatar"));
        moment.put("momentsType", type.isEmpty() ? "text" : type);
        moment.put("momentsText", text);
        moment.put("imageUrl", imageUrl);
        moment.put("thumbnailUrl", imageUrl);
        moment.put("shareTo", 1);
        moment.put("commentNum", 0);
        moment.put("releaseTime", System.currentTimeMillis());
        return moment;
    }

    private static JSONObject myWink(State state, JSONObject me, String momentsId) {
        for (JSONObject wink : state.table("winks")) {
            if (momentsId.equals(wink.getString("momentsId")) && wink.getLongValue("userId") == me.getLongValue("id")) {
                return wink;
            }
        }
        return null;
    }

    private static JSONObject find(List<JSONObject> table, String field, String value) {
        for (JSONObject row : table) {
            if (value != null && value.equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    private static void removeAll(List<JSONObject> table, String momentsId) {
        for (Iterator<JSONObject> it = table.iterator(); it.hasNext(); ) {
            if (momentsId.equals(it.next().getString("momentsId"))) {
                it.remove();
            }
        }
    }

    /** Hot: most winks plus comments first; then, and otherwise, newest first. */
    private static void sort(State state, List<JSONObject> moments, boolean hot) {
        final Map<String, Integer> heat = new HashMap<String, Integer>();
        for (JSONObject moment : moments) {
            heat.put(moment.getString("momentsId"), hot ? moment.getIntValue("commentNum") : 0);
        }
        for (JSONObject wink : state.table("winks")) {
            Integer h = heat.get(wink.getString("momentsId"));
            if (hot && h != null) {
                heat.put(wink.getString("momentsId"), h + 1);
            }
        }
        Collections.sort(moments, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int byHeat = Integer.compare(heat.get(b.getString("momentsId")), heat.get(a.getString("momentsId")));
                return byHeat != 0 ? byHeat : Long.compare(b.getLongValue("releaseTime"), a.getLongValue("releaseTime"));
            }
        });
    }

    /** Page curPage (from 1) of pageSize. */
    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int pageSize = (int) ApiServer.number(p, "pageSize", 20);
        int curPage = (int) ApiServer.number(p, "curPage", 1);
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, (curPage - 1) * pageSize); i < rows.size() && i < curPage * pageSize; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static long nextId(List<JSONObject> table, String field) {
        long max = 0;
        for (JSONObject row : table) {
            max = Math.max(max, parseLong(row.getString(field)));
        }
        return max + 1;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
