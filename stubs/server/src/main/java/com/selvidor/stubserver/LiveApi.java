package com.selvidor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvidor.stubserver.chat.ChatServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in API server: the endpoints of live rooms, their ranking, user cards and gifts. Rooms are
 * the table "rooms" (id, userId, text, imageUrl, badge, active, createTime, channel, token,
 * atUserList, liveUsersCount); the gift catalogue is "giftlist" (id, title, icon, img, mark,
 * action, gold); the gifts sent in rooms are "gifts" (fromUserId, toUserId, roomId, giftId, gold,
 * time). Gifts are sent through the live chat, which hands them here (ChatServer.listener): the
 * sender's wallet (WalletApi) pays the gift's price in gold, which the owner's wallet gets as gem,
 * each change in the wallet's history. The chat runs on its own threads, so its hooks hold the
 * state's lock, as ApiServer does for every request.
 */
public class LiveApi {

    /** Where the rooms' live chat is: the ChatServer the app should connect to. */
    public static String chatHost = "127.0.0.1";
    public static int chatPort = 3456;

    static final int PAGE_SIZE = 20;
    static final long DAY = 24L * 60 * 60 * 1000;

    static void register(ApiServer api, final State state) {
        ChatServer.listener = new ChatServer.Listener() {
            public JSONObject update(String channel, int userCount) {
                synchronized (state) {
                    JSONObject room = roomByChannel(state, channel);
                    if (room == null) {
                        return null;
                    }
                    room.put("liveUsersCount", userCount);
                    JSONObject fields = new JSONObject();
                    fields.put("gem", gemText(state, room.getLongValue("userId")));
                    fields.put("rank", rank(state, room));
                    return fields;
                }
            }

            public String gift(String channel, String userId, int giftId) {
                synchronized (state) {
                    return sendGift(state, channel, userId, giftId);
                }
            }
        };
        api.route("/v1/live/create", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return create(state, p);
            }
        });
        api.route("/v1/live/stop", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject me = state.userByKey(p.get("key"));
                if (me == null) {
                    return ApiServer.needSignIn();
                }
                stopRooms(state, me.getLongValue("id"));
                return ApiServer.ok(null, null);
            }
        });
        api.route("/v1/live/list", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return list(state, p);
            }
        });
        api.route("/v1/live/detail", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return detail(state, p);
            }
        });
        api.route("/v1/live/topfans", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return topFans(state, p);
            }
        });
        api.route("/v1/user/card", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject me = state.userByKey(p.get("key"));
                if (me == null) {
                    return ApiServer.needSignIn();
                }
                JSONObject user = state.userById((long) ApiServer.number(p, "id", 0));
                if (user == null) {
                    return ApiServer.error("no_such_user", "用户不存在", "No such user");
                }
                return ApiServer.ok("data", card(user, me));
            }
        });
        api.route("/v1/gift/list", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject me = state.userByKey(p.get("key"));
                if (me == null) {
                    return ApiServer.needSignIn();
                }
                JSONObject data = new JSONObject();
                data.put("gold", WalletApi.wallet(state, me.getLongValue("id")).getIntValue("gold"));
                data.put("giftList", new JSONArray(new ArrayList<Object>(state.table("giftlist"))));
                return ApiServer.ok("data", data);
            }
        });
    }

    /**
     * A user with live permission (perm 1) opens a room; any room she still has open is stopped.
     * Without a picture the room shows her avatar.
     */
    private static JSONObject create(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        if (me.getIntValue("perm") != 1) {
            return ApiServer.error("no_live_permission", "没有直播权限", "You can't go live");
        }
        stopRooms(state, me.getLongValue("id"));
        List<JSONObject> rooms = state.table("rooms");
        long id = 1;
        for (JSONObject room : rooms) {
            id = Math.max(id, room.getLongValue("id") + 1);
        }
        JSONObject room = new JSONObject();
        room.put("id", id);
        room.put("userId", me.getLongValue("id"));
        room.put("text", ApiServer.value(p, "text"));
        String imageUrl = ApiServer.value(p, "imageUrl");
        room.put("imageUrl", imageUrl.isEmpty() ? me.getString("avatar") : imageUrl);
        room.put("badge", "");
        room.put("active", 1);
        room.put("createTime", System.currentTimeMillis());
        room.put("channel", "live-" + id);
        room.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONArray atUserList = new JSONArray();
        for (String userId : ApiServer.value(p, "atUserList").split(",")) {
            if (!userId.trim().isEmpty()) {
                atUserList.add(Long.parseLong(userId.trim()));
            }
        }
        room.put("atUserList", atUserList);
        room.put("liveUsersCount", 0);
        rooms.add(room);
        return ApiServer.ok("data", roomJson(state, room, me));
    }

    private static void stopRooms(State state, long userId) {
        for (JSONObject room : state.table("rooms")) {
            if (room.getLongValue("userId") == userId && room.getIntValue("active") == 1) {
                room.put("active", 0);
                room.put("liveUsersCount", 0);
            }
        }
    }

    /** Open rooms, sort "hot" by audience, else newest first; cursor is where the page starts, 0 after the last page. */
    private static JSONObject list(State state, Map<String, String> p) {
        List<JSONObject> open = openRooms(state, "hot".equals(ApiServer.value(p, "sort")));
        JSONObject me = state.userByKey(p.get("key"));
        int start = Math.max(0, (int) ApiServer.number(p, "cursor", 0));
        JSONArray page = new JSONArray();
        for (int i = start; i < open.size() && i < start + PAGE_SIZE; i++) {
            page.add(roomJson(state, open.get(i), me));
        }
        JSONObject data = new JSONObject();
        data.put("list", page);
        data.put("cursor", start + PAGE_SIZE < open.size() ? start + PAGE_SIZE : 0);
        return ApiServer.ok("data", data);
    }

    /** The active rooms: with hot, the largest audience first; newest first otherwise and on a tie. */
    private static List<JSONObject> openRooms(State state, final boolean hot) {
        List<JSONObject> open = new ArrayList<JSONObject>();
        for (JSONObject room : state.table("rooms")) {
            if (room.getIntValue("active") == 1) {
                open.add(room);
            }
        }
        Collections.sort(open, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                if (hot && a.getIntValue("liveUsersCount") != b.getIntValue("liveUsersCount")) {
                    return b.getIntValue("liveUsersCount") - a.getIntValue("liveUsersCount");
                }
                return Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
            }
        });
        return open;
    }

    /** The room's place in the hot list, from 1; 0 for a room that is not active. */
    private static int rank(State state, JSONObject room) {
        return openRooms(state, true).indexOf(room) + 1;
    }

    /** A room by id, or the latest room of userId. */
    private static JSONObject detail(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        JSONObject found = null;
        for (JSONObject room : state.table("rooms")) {
            if (p.containsKey("userId") ? ApiServer.value(p, "userId").equals(room.getString("userId"))
                    && (found == null || room.getLongValue("createTime") > found.getLongValue("createTime"))
                    : room.getLongValue("id") == (long) ApiServer.number(p, "id", -1)) {
                found = room;
            }
        }
        if (found == null) {
            return ApiServer.error("no_such_live", "直播不存在", "No such live");
        }
        return ApiServer.ok("data", roomJson(state, found, me));
    }

    /**
     * Who gave the user the most gold in gifts: "today" since midnight (server time), "week" over
     * the last 7 days, else all time.
     */
    private static JSONObject topFans(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        long toUserId = (long) ApiServer.number(p, "userId", 0);
        String type = ApiServer.value(p, "type");
        long now = System.currentTimeMillis();
        long since = 0;
        if ("today".equals(type)) {
            since = now - (now + TimeZone.getDefault().getOffset(now)) % DAY;
        } else if ("week".equals(type)) {
            since = now - 7 * DAY;
        }
        final Map<Long, Long> gold = new HashMap<Long, Long>();
        for (JSONObject gift : state.table("gifts")) {
            if (gift.getLongValue("toUserId") == toUserId && gift.getLongValue("time") >= since) {
                Long from = gift.getLongValue("fromUserId");
                gold.put(from, (gold.containsKey(from) ? gold.get(from) : 0L) + gift.getLongValue("gold"));
            }
        }
        List<Long> fans = new ArrayList<Long>(gold.keySet());
        Collections.sort(fans, new Comparator<Long>() {
            public int compare(Long a, Long b) {
                return Long.compare(gold.get(b), gold.get(a));
            }
        });
        JSONArray ranking = new JSONArray();
        for (Long fan : fans) {
            JSONObject user = state.userById(fan);
            if (user != null) {
                JSONObject row = new JSONObject();
                row.put("user", card(user, me));
                row.put("gold", gold.get(fan));
                ranking.add(row);
            }
        }
        return ApiServer.ok("data", ranking);
    }

    /** The sender pays the gift's price in gold; the room's owner gets it as gem. */
    private static String sendGift(State state, String channel, String userId, int giftId) {
        JSONObject room = roomByChannel(state, channel);
        JSONObject sender = state.findUser("id", userId);
        JSONObject gift = null;
        for (JSONObject g : state.table("giftlist")) {
            if (g.getIntValue("id") == giftId) {
                gift = g;
            }
        }
        if (room == null || sender == null || gift == null) {
            return null;
        }
        JSONObject owner = state.userById(room.getLongValue("userId"));
        JSONObject senderWallet = WalletApi.wallet(state, sender.getLongValue("id"));
        JSONObject ownerWallet = WalletApi.wallet(state, owner.getLongValue("id"));
        int price = gift.getIntValue("gold");
        if (senderWallet.getIntValue("gold") < price) {
            return null;
        }
        long now = System.currentTimeMillis();
        senderWallet.put("gold", senderWallet.getIntValue("gold") - price);
        ownerWallet.put("gem", ownerWallet.getDoubleValue("gem") + price);
        JSONObject spent = new JSONObject();
        spent.put("id", String.valueOf(state.table("gold_history").size() + 1));
        spent.put("userId", sender.getLongValue("id"));
        spent.put("gold", senderWallet.getIntValue("gold"));
        spent.put("goldDelta", -price);
        spent.put("description", gift.getString("title") + " → " + owner.getString("nickName"));
        spent.put("createTime", time(now));
        state.table("gold_history").add(0, spent);
        JSONObject earned = new JSONObject();
        earned.put("id", String.valueOf(state.table("gem_history").size() + 1));
        earned.put("userId", owner.getLongValue("id"));
        earned.put("gem", ownerWallet.getDoubleValue("gem"));
        earned.put("gemDelta", price);
        earned.put("description", gift.getString("title") + " ← " + sender.getString("nickName"));
        earned.put("createTime", time(now));
        state.table("gem_history").add(0, earned);
        JSONObject sent = new JSONObject();
        sent.put("fromUserId", sender.getLongValue("id"));
        sent.put("toUserId", owner.getLongValue("id"));
        sent.put("roomId", room.getLongValue("id"));
        sent.put("giftId", giftId);
        sent.put("gold", price);
        sent.put("time", now);
        state.table("gifts").add(sent);
        return gemText(state, owner.getLongValue("id"));
    }

    private static JSONObject roomByChannel(State state, String channel) {
        for (JSONObject room : state.table("rooms")) {
            if (channel.equals(room.getString("channel")) && room.getIntValue("active") == 1) {
                return room;
            }
        }
        return null;
    }

    /**
     * A room as the app's LiveRoomBean reads it. Only its owner gets the push address; the viewer's
     * gold and the gift list come with it.
     */
    private static JSONObject roomJson(State state, JSONObject room, JSONObject me) {
        JSONObject owner = state.userById(room.getLongValue("userId"));
        JSONObject json = ApiServer.pick(room, "id", "text", "imageUrl", "badge", "active", "liveUsersCount");
        json.put("user", card(owner, me));
        json.put("liveUrl", "rtmp://" + chatHost + "/live/" + room.getLongValue("id"));
        if (me != null && me.getLongValue("id") == owner.getLongValue("id")) {
            json.put("pubUrl", "rtmp://" + chatHost + "/live/" + room.getLongValue("id") + "?token=" + room.getString("token"));
        }
        json.put("rank", rank(state, room));
        json.put("gem", gemText(state, owner.getLongValue("id")));
        JSONObject livechat = new JSONObject();
        livechat.put("host", chatHost);
        livechat.put("port", chatPort);
        livechat.put("channel", room.getString("channel"));
        livechat.put("token", room.getString("token"));
        json.put("livechat", livechat);
        JSONObject share = new JSONObject();
        share.put("title", owner.getString("nickName") + " is live");
        share.put("text", room.getString("text"));
        share.put("link", state.base + "/live/" + room.getLongValue("id"));
        json.put("share", share);
        JSONArray atUserList = new JSONArray();
        JSONArray ids = room.getJSONArray("atUserList");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject user = state.userById(ids.getLongValue(i));
            if (user != null) {
                atUserList.add(card(user, me));
            }
        }
        json.put("atUserList", atUserList);
        json.put("gold", me == null ? 0 : WalletApi.wallet(state, me.getLongValue("id")).getIntValue("gold"));
        json.put("giftList", new JSONArray(new ArrayList<Object>(state.table("giftlist"))));
        return json;
    }

    /** A time as the wallet's records read it: UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A user as SimpleUserBean reads her; isFollow is whether me follows her. */
    static JSONObject card(JSONObject user, JSONObject me) {
        JSONObject card = ApiServer.pick(user, "id", "nickName", "avatar", "intro");
        card.put("isFollow", me != null && ApiServer.containsId(State.ids(me, "follows"), user.getLongValue("id")) ? 1 : 0);
        card.put("loginTime", user.getLongValue("loginTime"));
        return card;
    }

    private static String gemText(State state, long userId) {
        double gem = WalletApi.wallet(state, userId).getDoubleValue("gem");
        return gem == Math.rint(gem) ? String.valueOf((long) gem) : String.valueOf(gem);
    }
}
