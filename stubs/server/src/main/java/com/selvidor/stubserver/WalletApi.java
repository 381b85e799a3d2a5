package com.selvidor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in API server: the endpoints of the wallet, gold, VIP, orders and sticker packs. Balances
 * live in the table "wallets" ({userId, gold, gem}), their changes in "gold_history" and
 * "gem_history"; the price lists in "gold_packages" and "vip_packages"; orders in "orders", which
 * stay unpaid, since no payment ever arrives; sticker packs in "sticker_packs", who bought which
 * in "sticker_purchases".
 */
class WalletApi {

    static void register(ApiServer api, final State state) {
        api.route("/v1/wallet", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                long userId = user.getLongValue("id");
                String today = time(System.currentTimeMillis()).substring(0, 10);
                double incomingToday = 0;
                for (JSONObject row : state.table("gem_history")) {
                    if (row.getLongValue("userId") == userId && row.getDoubleValue("gemDelta") > 0 && row.getString("createTime").startsWith(today)) {
                        incomingToday += row.getDoubleValue("gemDelta");
                    }
                }
                JSONObject data = new JSONObject();
                data.put("gem", wallet(state, userId).getDoubleValue("gem"));
                data.put("gemIncomingToday", incomingToday);
                data.put("withdrawLink", state.base + "/wallet/withdraw");
                data.put("withdrawListLink", state.base + "/wallet/withdraw/list");
                return ApiServer.ok("data", data);
            }
        });
        api.route("/v1/wallet/gold/history", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return history(state, p, "gold_history", "goldDelta");
            }
        });
        api.route("/v1/wallet/gem/history", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return history(state, p, "gem_history", "gemDelta");
            }
        });
        api.route("/v1/gold/list", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                JSONObject data = new JSONObject();
                data.put("goldBalance", wallet(state, user.getLongValue("id")).getIntValue("gold"));
                data.put("goldList", new JSONArray(new ArrayList<Object>(state.table("gold_packages"))));
                return ApiServer.ok("data", data);
            }
        });
        api.route("/v1/vip/list", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                JSONObject data = new JSONObject();
                data.put("gold", wallet(state, user.getLongValue("id")).getIntValue("gold"));
                data.put("vipBeans", new JSONArray(new ArrayList<Object>(state.table("vip_packages"))));
                return ApiServer.ok("data", data);
            }
        });
        api.route("/v1/payment/order/create", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                String productType = ApiServer.value(p, "productType");
                String table = "gold".equals(productType) ? "gold_packages" : "vip".equals(productType) ? "vip_packages" : "sticker".equals(productType) ? "sticker_packs" : null;
                JSONObject product = table == null ? null : byId(state.table(table), (long) ApiServer.number(p, "productId", -1));
                if (product == null) {
                    return ApiServer.error("18", "商品不存在", "No such product");
                }
                List<JSONObject> orders = state.table("orders");
                JSONObject order = new JSONObject();
                order.put("orderId", orders.size() + 1);
                order.put("outTradeNo", "SV" + System.currentTimeMillis() + (orders.size() + 1));
                order.put("userId", user.getLongValue("id"));
                order.put("productType", productType);
                order.put("productId", product.getLongValue("id"));
                order.put("sendToId", ApiServer.value(p, "sendToId"));
                order.put("giftCard", ApiServer.value(p, "giftCard"));
                order.put("payType", ApiServer.value(p, "payType"));
                order.put("totalFee", product.getDoubleValue("price"));
                order.put("subject", "gold".equals(productType) ? product.getIntValue("gold") + " gold" : product.getString("title"));
                order.put("description", "gold".equals(productType) ? product.getIntValue("gold") + " gold" : product.getString("summary"));
                order.put("alipayNotifyUrl", state.base + "/v1/payment/alipay/notify");
                order.put("expire", "30m");
                order.put("status", "unpaid");
                order.put("createTime", time(System.currentTimeMillis()));
                String wxOrder = "";
                if ("wxpay".equals(order.getString("payType"))) {
                    JSONObject wx = new JSONObject();
                    wx.put("appid", "");
                    wx.put("partnerid", "");
                    wx.put("prepayid", "prepay_" + order.getString("outTradeNo"));
                    wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    wx.put("package", "Sign=WXPay");
                    wx.put("sign", "");
                    wxOrder = wx.toJSONString();
                }
                order.put("wxOrder", wxOrder);
                orders.add(order);
                return ApiServer.ok("data", ApiServer.pick(order, "orderId", "outTradeNo", "totalFee", "subject", "description", "alipayNotifyUrl", "expire", "wxOrder"));
            }
        });
        api.route("/v1/payment/buy-with-gold", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                JSONObject vip = "vip".equals(ApiServer.value(p, "productType")) ? byId(state.table("vip_packages"), (long) ApiServer.number(p, "productId", -1)) : null;
                if (vip == null) {
                    return ApiServer.error("18", "商品不存在", "No such product");
                }
                String sendToId = ApiServer.value(p, "sendToId");
                JSONObject receiver = sendToId.isEmpty() ? user : state.userById((long) ApiServer.number(p, "sendToId", -1));
                if (receiver == null) {
                    return ApiServer.error("18", "用户不存在", "No such user");
                }
                JSONObject wallet = wallet(state, user.getLongValue("id"));
                int goldPrice = vip.getIntValue("goldPrice");
                if (wallet.getIntValue("gold") < goldPrice) {
                    return ApiServer.error("not_enough_gold", "软妹豆不足", "Not enough gold");
                }
                wallet.put("gold", wallet.getIntValue("gold") - goldPrice);
                JSONObject record = new JSONObject();
                record.put("id", String.valueOf(state.table("gold_history").size() + 1));
                record.put("userId", user.getLongValue("id"));
                record.put("gold", wallet.getIntValue("gold"));
                record.put("goldDelta", -goldPrice);
                record.put("description", vip.getString("title") + " → " + receiver.getString("nickName"));
                record.put("createTime", time(System.currentTimeMillis()));
                state.table("gold_history").add(0, record);
                // 会员: the higher level, the expiry extended from now or from a later expiry
                long now = System.currentTimeMillis();
                long from = Math.max(now, receiver.getLongValue("vipExpireTime"));
                receiver.put("vipExpireTime", from + vip.getLongValue("days") * 24L * 3600 * 1000);
                receiver.put("level", Math.max(receiver.getIntValue("level"), vip.getIntValue("level")));
                receiver.put("giftCard", ApiServer.value(p, "giftCard"));
                JSONObject data = new JSONObject();
                data.put("gold", wallet.getIntValue("gold"));
                return ApiServer.ok("data", data);
            }
        });
        api.route("/v1/stickerpack/store", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                JSONArray hots = new JSONArray();
                for (JSONObject pack : state.table("sticker_packs")) {
                    if (pack.getBooleanValue("hot")) {
                        hots.add(stickerPack(state, user, pack));
                    }
                }
                JSONObject data = new JSONObject();
                data.put("hots", hots);
                return ApiServer.ok("data", data);
            }
        });
        api.route("/v1/stickerpack/list", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                List<JSONObject> packs = state.table("sticker_packs");
                int from = Math.max(0, (int) ApiServer.number(p, "cursor", 0));
                int to = Math.min(packs.size(), from + Math.max(1, (int) ApiServer.number(p, "limit", 20)));
                JSONArray page = new JSONArray();
                for (int i = from; i < to; i++) {
                    page.add(stickerPack(state, user, packs.get(i)));
                }
                JSONObject data = new JSONObject();
                data.put("stickerPackBeans", page);
                return ApiServer.ok("data", data);
            }
        });
        api.route("/v1/stickerpack/purchased", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                JSONArray bought = new JSONArray();
                for (JSONObject pack : state.table("sticker_packs")) {
                    if (purchased(state, user, pack)) {
                        bought.add(stickerPack(state, user, pack));
                    }
                }
                JSONObject data = new JSONObject();
                data.put("stickerPackBeans", bought);
                return ApiServer.ok("data", data);
            }
        });
        api.route("/v1/stickerpack/detail", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject user = state.userByKey(p.get("key"));
                if (user == null) {
                    return ApiServer.needSignIn();
                }
                JSONObject pack = byId(state.table("sticker_packs"), (long) ApiServer.number(p, "id", -1));
                if (pack == null) {
                    return ApiServer.error("18", "表情包不存在", "No such sticker pack");
                }
                if ("1".equals(ApiServer.value(p, "download")) && !purchased(state, user, pack)) {
                    return ApiServer.error("not_purchased", "请先购买表情包", "Buy this sticker pack first");
                }
                return ApiServer.ok("data", stickerPack(state, user, pack));
            }
        });
    }

    /** A user's balances, created empty on first use. */
    static JSONObject wallet(State state, long userId) {
        List<JSONObject> wallets = state.table("wallets");
        for (JSONObject wallet : wallets) {
            if (wallet.getLongValue("userId") == userId) {
                return wallet;
            }
        }
        JSONObject wallet = new JSONObject();
        wallet.put("userId", userId);
        wallet.put("gold", 0);
        wallet.put("gem", 0);
        wallets.add(wallet);
        return wallet;
    }

    /**
     * One page of the user's records, newest first: filter "incoming" takes the gains, "outgoing"
     * the spendings. The next cursor is the offset of the next page, 0 after the last.
     */
    private static JSONObject history(State state, Map<String, String> p, String table, String deltaField) {
        JSONObject user = state.userByKey(p.get("key"));
        if (user == null) {
            return ApiServer.needSignIn();
        }
        String filter = ApiServer.value(p, "filter");
        JSONArray rows = new JSONArray();
        for (JSONObject row : state.table(table)) {
            double delta = row.getDoubleValue(deltaField);
            if (row.getLongValue("userId") == user.getLongValue("id")
                    && ("incoming".equals(filter) ? delta > 0 : "outgoing".equals(filter) ? delta < 0 : true)) {
                rows.add(row);
            }
        }
        int from = Math.max(0, (int) ApiServer.number(p, "cursor", 0));
        int to = Math.min(rows.size(), from + Math.max(1, (int) ApiServer.number(p, "limit", 50)));
        JSONObject data = new JSONObject();
        data.put("list", from < to ? new JSONArray(new ArrayList<Object>(rows.subList(from, to))) : new JSONArray());
        data.put("cursor", to < rows.size() ? to : 0);
        return ApiServer.ok("data", data);
    }

    private static boolean purchased(State state, JSONObject user, JSONObject pack) {
        for (JSONObject row : state.table("sticker_purchases")) {
            if (row.getLongValue("userId") == user.getLongValue("id") && row.getLongValue("packId") == pack.getLongValue("id")) {
                return true;
            }
        }
        return false;
    }

    /** The pack as the app reads it; status 1 when the user bought it, else 0 (on sale). */
    private static JSONObject stickerPack(State state, JSONObject user, JSONObject pack) {
        JSONObject bean = ApiServer.pick(pack, "id", "title", "summary", "thumbnail", "price");
        bean.put("status", purchased(state, user, pack) ? 1 : 0);
        return bean;
    }

    private static JSONObject byId(List<JSONObject> rows, long id) {
        for (JSONObject row : rows) {
            if (row.getLongValue("id") == id) {
                return row;
            }
        }
        return null;
    }

    /** A time as the app's records read it: UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
