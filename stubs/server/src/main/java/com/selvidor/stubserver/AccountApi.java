/*
 * Registers handlers in ApiServer's route table; each reads the request parameters and returns an
 * envelope built with ApiServer's ok and error helpers. Most handlers first look up the signed-in
 * user by the key parameter, then read or change that user's record or a State table in place. A
 * file is stored only after uploadToken has recorded a token for its path, and
 * ApiServer.uploadedFile then reads it back.
 */
package com.selvidor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in API server: the endpoints of the account: SMS codes, user id check, profile set-up,
 * password reset mail, push settings, blacklists and authorised keys. Whom a user blocked, whose
 * moments she hides and to whom she gave the key to her private photos are her "blackList",
 * "blackMomentsUserList" and "authorizedKeys" id lists; reset mails are the "reset_mails" table,
 * upload tokens the "upload_tokens" table and uploaded files the "files" table (key, bytes).
 */
class AccountApi {

    /** A second reset mail to the same address within this time is refused, as the app does. */
    static final long RESET_MAIL_INTERVAL_MS = 30 * 60 * 1000L;

    static final String[] PUSH_SETTINGS = {"livePush", "commentTextPush", "commentUserPush", "commentWinkPush", "keyPush", "follower", "wink", "message"};

    static void register(ApiServer api, final State state) {
        api.route("/v1/auth/check-username", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject owner = userNameOwner(state, ApiServer.value(p, "userName"));
                return exists(owner != null && owner != state.userByKey(p.get("key")));
            }
        });
        api.route("/v1/auth/check-cell", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                String cell = ApiServer.value(p, "cell");
                for (JSONObject user : state.users) {
                    if (!cell.isEmpty() && cell.equals(user.getString("cell")) && ApiServer.value(p, "zone").equals(user.getString("zone"))) {
                        return exists(true);
                    }
                }
                return exists(false);
            }
        });
        api.route("/interface/stay/appUser!initUserInfo.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return initUserInfo(state, p);
            }
        });
        api.route("/interface/stay/appSystem!getBackPassword.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return resetMail(state, p);
            }
        });
        api.route("/interface/stay/appUser!setPushType.do", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject me = state.userByKey(p.get("key"));
                if (me == null) {
                    return ApiServer.needSignIn();
                }
                for (String field : PUSH_SETTINGS) {
                    if (p.containsKey(field)) {
                        me.put(field, "1".equals(ApiServer.value(p, field)) ? 1 : 0);
                    }
                }
                return ApiServer.ok(null, null);
            }
        });
        registerUserList(api, state, "/interface/stay/appUser!getUserBlackList.do", "/interface/stay/appUser!removeFromBlackList.do", "blackList");
        registerUserList(api, state, "/friend/stay/moments/blackList", "/friend/stay/moments/deleteFromBlackList", "blackMomentsUserList");
        registerUserList(api, state, "/interface/stay/appUserImage!myAuthorizedKey.do", "/interface/stay/appUserImage!terminateAuthorization.do", "authorizedKeys");
        api.route("/v1/qiniu/upload-token", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return uploadToken(state, p);
            }
        });
        api.route("/", new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return upload(state, p);
            }
        });
    }

    private static JSONObject exists(boolean exists) {
        JSONObject data = new JSONObject();
        data.put("exists", exists);
        return ApiServer.ok("data", data);
    }

    /** User ids are kept lowercase; the app sends them so. */
    private static JSONObject userNameOwner(State state, String userName) {
        for (JSONObject user : state.users) {
            if (!userName.isEmpty() && userName.equalsIgnoreCase(user.getString("userName"))) {
                return user;
            }
        }
        return null;
    }

    /** The first-login profile: user id (6 to 20 of a-z, 0-9, _), avatar and nickname. */
    private static JSONObject initUserInfo(State state, Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return ApiServer.needSignIn();
        }
        String userName = ApiServer.value(p, "userName").toLowerCase();
        if (!userName.matches("[_a-z0-9]{6,20}") || ApiServer.value(p, "nickName").isEmpty()) {
            return ApiServer.error("invalid_user_info", "资料无效", "Invalid profile");
        }
        JSONObject owner = userNameOwner(state, userName);
        if (owner != null && owner != me) {
            return ApiServer.error("10003", "用户名已存在", "This user id is taken");
        }
        me.put("userName", userName);
        me.put("nickName", ApiServer.value(p, "nickName"));
        me.put("avatar", ApiServer.value(p, "avatarURL"));
        me.put("isInit", 1);
        return ApiServer.ok(null, null);
    }

    /** Records the password reset mail to a registered address, at most one per 30 minutes. */
    private static JSONObject resetMail(State state, Map<String, String> p) {
        String email = ApiServer.value(p, "email");
        if (email.isEmpty() || state.findUser("email", email) == null) {
            return ApiServer.error("998", "该邮箱未注册", "This email is not registered");
        }
        long now = System.currentTimeMillis();
        for (JSONObject mail : state.table("reset_mails")) {
            if (email.equalsIgnoreCase(mail.getString("email")) && now - mail.getLongValue("time") < RESET_MAIL_INTERVAL_MS) {
                return ApiServer.error("999", "30分钟后再来!", "Try again in 30 minutes");
            }
        }
        JSONObject mail = new JSONObject();
        mail.put("email", email);
        mail.put("time", now);
        state.table("reset_mails").add(mail);
        System.out.println("Password reset mail to " + email);
        return ApiServer.ok(null, null);
    }

    /**
     * A list of users kept as one of the signed-in user's id lists (map_list of id, nickName,
     * avatar, and total; paged by pageSize and curPage when given), and its removal by userId.
     */
    private static void registerUserList(ApiServer api, final State state, String listPath, String removePath, final String field) {
        api.route(listPath, new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject me = state.userByKey(p.get("key"));
                if (me == null) {
                    return ApiServer.needSignIn();
                }
                JSONArray ids = State.ids(me, field);
                int pageSize = (int) ApiServer.number(p, "pageSize", ids.size());
                int curPage = (int) ApiServer.number(p, "curPage", 1);
                JSONArray page = new JSONArray();
                for (int i = (curPage - 1) * pageSize; i >= 0 && i < ids.size() && i < curPage * pageSize; i++) {
                    JSONObject user = state.userById(ids.getLongValue(i));
                    if (user != null) {
                        page.add(ApiServer.pick(user, "id", "nickName", "avatar"));
                    }
                }
                JSONObject reply = ApiServer.ok("map_list", page);
                reply.put("total", ids.size());
                return reply;
            }
        });
        api.route(removePath, new ApiServer.Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                JSONObject me = state.userByKey(p.get("key"));
                if (me == null) {
                    return ApiServer.needSignIn();
                }
                long userId = (long) ApiServer.number(p, "userId", 0);
                Iterator<Object> it = State.ids(me, field).iterator();
                while (it.hasNext()) {
                    if (((Number) it.next()).longValue() == userId) {
                        it.remove();
                    }
                }
                return ApiServer.ok(null, null);
            }
        });
    }

    /**
     * A token in Qiniu's form (access key : sign : URL-safe Base64 of the put policy, whose scope is
     * bucket:path), good for one hour and for that path only.
     */
    private static JSONObject uploadToken(State state, Map<String, String> p) {
        if (state.userByKey(p.get("key")) == null) {
            return ApiServer.needSignIn();
        }
        String path = ApiServer.value(p, "path");
        if (path.isEmpty()) {
            return ApiServer.error("invalid_path", "路径无效", "Invalid path");
        }
        String bucket = p.containsKey("bucket") ? ApiServer.value(p, "bucket") : "files";
        JSONObject policy = new JSONObject();
        policy.put("scope", bucket + ":" + path);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        // The access key is a fixed word and the middle part is random, unlike Qiniu, where the
        // middle part is the HMAC-SHA1 signature of the encoded policy made with the secret key;
        // this token counts only because of the row recorded below.
        String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        JSONObject row = new JSONObject();
        row.put("token", token);
        row.put("path", path);
        row.put("deadline", policy.getLongValue("deadline"));
        state.table("upload_tokens").add(row);
        JSONObject data = new JSONObject();
        data.put("uploadToken", token);
        return ApiServer.ok("data", data);
    }

    /**
     * Qiniu's form upload (a multipart POST of token, key and file to the upload host's root):
     * stores the file under its key and answers {hash, key}; a bad token gets 401 {error}.
     */
    private static JSONObject upload(State state, Map<String, String> p) {
        String key = ApiServer.value(p, "key");
        JSONObject token = null;
        for (JSONObject row : state.table("upload_tokens")) {
            if (row.getString("token").equals(p.get("token"))) {
                token = row;
            }
        }
        // Qiniu checks a token by its signature, while this stub looks for an identical token
        // among the stored rows.
        if (token == null || !token.getString("path").equals(key) || token.getLongValue("deadline") < System.currentTimeMillis() / 1000
                || !p.containsKey("file")) {
            JSONObject reply = new JSONObject();
            reply.put("error", "invalid upload token or key");
            reply.put(ApiServer.HTTP_STATUS, 401);
            return reply;
        }
        byte[] bytes = p.get("file").getBytes(StandardCharsets.ISO_8859_1);
        List<JSONObject> files = state.table("files");
        for (Iterator<JSONObject> it = files.iterator(); it.hasNext(); ) {
            if (key.equals(it.next().getString("key"))) {
                it.remove();
            }
        }
        JSONObject file = new JSONObject();
        file.put("key", key);
        file.put("bytes", bytes);
        files.add(file);
        JSONObject reply = new JSONObject();
        // The hash here is the hex MD5 of the bytes, unlike Qiniu, whose hash is its own etag of
        // the content.
        reply.put("hash", md5(bytes));
        reply.put("key", key);
        return reply;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
