package com.selvidor.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in for the app's HTTP API, on loopback. Each path has one handler method, registered
 * in the constructor; it gets the request's parameters (query string and form body together) and
 * returns the reply object. /files/ is the file host (serveFile). Replies use the app's envelope:
 * {"result":"1",...} or {"result":"0","errcode",...}; /v1/ payloads sit under "data", older paths
 * at the top level. Requests are handled one at a time, under the state's lock, which the chat
 * server's hooks take too.
 */
public class ApiServer {

    interface Endpoint {
        JSONObject handle(Map<String, String> params);
    }

    /** A reply field that sets the reply's HTTP status instead of 200; it is not sent. */
    static final String HTTP_STATUS = "httpStatus";

    private final HttpServer server;
    private final State state;
    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    private final Random random = new Random();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State("http://127.0.0.1:" + server.getAddress().getPort());
        routes.put("/v1/auth/signin", new Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return signIn(p);
            }
        });
        routes.put("/v1/sms/sendcode", new Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return sendCode(p);
            }
        });
        routes.put("/interface/stay/appSystem!getMainAdvert.do", new Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return mainAdvert();
            }
        });
        routes.put("/v1/blacklist", new Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return blackList(p);
            }
        });
        routes.put("/interface/stay/appUser!firstNeed.do", new Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return firstNeed(p);
            }
        });
        routes.put("/interface/stay/appUser!getNearUserList.do", new Endpoint() {
            public JSONObject handle(Map<String, String> p) {
                return nearUserList(p);
            }
        });
        AccountApi.register(this, state);
        TabsApi.register(this, state);
        MomentsApi.register(this, state);
        TopicsApi.register(this, state);
        PeopleApi.register(this, state);
        WalletApi.register(this, state);
        LiveApi.register(this, state);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    /** Registers the handler of a path; each area's class registers its own paths. */
    void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    /** The last SMS code sent to zone + cell, as the user would read it on her phone. */
    public String smsCode(String zone, String cell) {
        return state.smsCodes.get(zone + "-" + cell);
    }

    /** The file uploaded under key (the Qiniu stand-in), or null. */
    public byte[] uploadedFile(String key) {
        for (JSONObject file : state.table("files")) {
            if (key.equals(file.getString("key"))) {
                return (byte[]) file.get("bytes");
            }
        }
        return null;
    }

    /**
     * A copy of the user's record and its lists, as the server now holds them, or null; taken
     * under the state's lock, so that a request being handled does not change it meanwhile.
     */
    public JSONObject user(long id) {
        synchronized (state) {
            JSONObject user = state.userById(id);
            if (user == null) {
                return null;
            }
            JSONObject copy = (JSONObject) user.clone();
            for (Map.Entry<String, Object> field : copy.entrySet()) {
                if (field.getValue() instanceof JSONArray) {
                    field.setValue(((JSONArray) field.getValue()).clone());
                }
            }
            return copy;
        }
    }

    /** The records of a table, or the users, as the server now holds them (live, not a copy). */
    public List<JSONObject> table(String name) {
        return "users".equals(name) ? state.users : state.table(name);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(Integer.parseInt(args[0]));
        System.out.println("API stand-in on http://127.0.0.1:" + apiServer.port());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = routes.get(path);
        int status = 200;
        JSONObject reply;
        if (endpoint == null && path.startsWith("/files/") && serveFile(exchange, path.substring(7))) {
            return;
        } else if (endpoint == null) {
            status = 404;
            reply = error("404", "接口不存在", "No such endpoint");
        } else {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                params.putAll(parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9)));
            } else {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            try {
                // The chat server's hooks change the same state from its own threads.
                synchronized (state) {
                    reply = endpoint.handle(params);
                }
                if (reply.containsKey(HTTP_STATUS)) {
                    status = (Integer) reply.remove(HTTP_STATUS);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = error("500", "服务器错误", "Server error");
            }
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * GET /files/key, the file host: the file uploaded under key (Qiniu's form upload), else the
     * placeholder picture or song shipped as the resource files/key; false when neither exists.
     * The query, such as the picture size the app asks for, is ignored.
     */
    private boolean serveFile(HttpExchange exchange, String key) throws IOException {
        byte[] body;
        synchronized (state) {
            body = uploadedFile(key);
        }
        InputStream in = body == null ? ApiServer.class.getResourceAsStream("files/" + key) : null;
        if (in != null) {
            body = readAll(in);
            in.close();
        }
        if (body == null) {
            return false;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        return true;
    }

    // ---- endpoints

    /**
     * type "password": email + password (the MD5 the app sends); type "cell": zone + cell + code
     * (from /v1/sms/sendcode); type "wx", "fb" or "sina": snsId, kept in the user's field of that
     * name. A first sign-in by cell or third-party id creates the account (isInit 0). Each
     * sign-in gives a new key and ends the user's earlier one.
     */
    private JSONObject signIn(Map<String, String> p) {
        String type = value(p, "type");
        JSONObject user;
        if ("password".equals(type)) {
            user = value(p, "email").isEmpty() ? null : state.findUser("email", value(p, "email"));
            if (user == null) {
                return error("no_such_user", "用户不存在", "No such user");
            }
            if (!user.getString("password").equalsIgnoreCase(value(p, "password"))) {
                return error("bad_password", "密码错误", "Wrong password");
            }
        } else if ("cell".equals(type)) {
            String cell = value(p, "cell");
            String zone = value(p, "zone");
            String code = state.smsCodes.get(zone + "-" + cell);
            if (cell.isEmpty() || code == null || !code.equals(value(p, "code"))) {
                return error("invalid_sms_code", "验证码错误", "Invalid verification code");
            }
            state.smsCodes.remove(zone + "-" + cell);
            user = null;
            for (JSONObject u : state.users) {
                if (cell.equals(u.getString("cell")) && zone.equals(u.getString("zone"))) {
                    user = u;
                }
            }
            if (user == null) {
                user = state.createUser();
                user.put("zone", zone);
                user.put("cell", cell);
            }
        } else if ("wx".equals(type) || "fb".equals(type) || "sina".equals(type)) {
            String snsId = value(p, "snsId");
            if (snsId.isEmpty()) {
                return error("no_such_user", "用户不存在", "No such user");
            }
            user = state.findUser(type, snsId);
            if (user == null) {
                user = state.createUser();
                user.put(type, snsId);
                user.put("nickName", value(p, "nickName"));
                user.put("avatar", value(p, "avatar"));
            }
        } else {
            return error("invalid_type", "登录方式无效", "Invalid sign-in type");
        }
        JSONObject userBean = pick(user, "id", "nickName", "userName", "avatar", "birthday", "height", "weight", "roleName",
                "professionalTypes", "outLevel", "isNew", "isInit");
        String key = state.signIn(user);
        userBean.put("messagePassword", user.getString("messagePassword"));
        userBean.put("messageUser", user.getString("id"));
        JSONObject data = pick(user, "cell", "wx", "fb", "sina");
        data.put("key", key);
        data.put("userBean", userBean);
        return ok("data", data);
    }

    /** Records a 4-digit code for zone + cell; the SMS itself is printed. */
    private JSONObject sendCode(Map<String, String> p) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        state.smsCodes.put(value(p, "zone") + "-" + value(p, "cell"), code);
        System.out.println("SMS to +" + value(p, "zone") + " " + value(p, "cell") + ": " + code);
        return ok(null, null);
    }

    private JSONObject mainAdvert() {
        return ok("adlist", new JSONArray(new ArrayList<Object>(state.ads)));
    }

    /**
     * blackList: whom the user blocked; blackMomentsUserList: whose moments they hide;
     * blackMeList: who blocked the user. Each a comma-separated list of ids.
     */
    private JSONObject blackList(Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return needSignIn();
        }
        StringBuilder blackMe = new StringBuilder();
        for (JSONObject user : state.users) {
            if (containsId(State.ids(user, "blackList"), me.getLongValue("id"))) {
                blackMe.append(blackMe.length() > 0 ? "," : "").append(user.getLongValue("id"));
            }
        }
        JSONObject data = new JSONObject();
        data.put("blackMeList", blackMe.toString());
        data.put("blackList", join(State.ids(me, "blackList")));
        data.put("blackMomentsUserList", join(State.ids(me, "blackMomentsUserList")));
        return ok("data", data);
    }

    /** The user's level and live permission, the live settings, and records the push id. */
    private JSONObject firstNeed(Map<String, String> p) {
        JSONObject me = state.userByKey(p.get("key"));
        if (me == null) {
            return needSignIn();
        }
        if (p.containsKey("getuiId")) {
            me.put("getuiId", p.get("getuiId"));
        }
        JSONObject reply = ok(null, null);
        reply.put("level", me.getIntValue("level"));
        reply.put("perm", me.getIntValue("perm"));
        reply.putAll(state.basicInfo);
        return reply;
    }

    /**
     * Users nearest lat/lng first, page curPage (from 1) of pageSize; the caller and accounts
     * whose profile is not set up yet are left out.
     */
    private JSONObject nearUserList(Map<String, String> p) {
        final double lat = number(p, "lat", 0);
        final double lng = number(p, "lng", 0);
        int pageSize = (int) number(p, "pageSize", 30);
        int curPage = (int) number(p, "curPage", 1);
        JSONObject me = state.userByKey(p.get("key"));
        List<JSONObject> near = new ArrayList<JSONObject>();
        for (JSONObject user : state.users) {
            if (user != me && user.getIntValue("isInit") == 1) {
                near.add(user);
            }
        }
        Collections.sort(near, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distanceKm(lat, lng, a), distanceKm(lat, lng, b));
            }
        });
        JSONArray page = new JSONArray();
        for (int i = (curPage - 1) * pageSize; i >= 0 && i < near.size() && i < curPage * pageSize; i++) {
            JSONObject user = near.get(i);
            JSONObject item = pick(user, "nickName", "avatar", "roleName", "age", "online", "level", "verifyType", "intro");
            item.put("userId", user.getLongValue("id"));
            item.put("distance", String.format(Locale.ROOT, "%.2fkm", distanceKm(lat, lng, user)));
            page.add(item);
        }
        JSONObject reply = ok("map_list", page);
        reply.put("total", near.size());
        return reply;
    }

    // ---- helpers

    private static double distanceKm(double lat, double lng, JSONObject user) {
        double dLat = Math.toRadians(user.getDoubleValue("lat") - lat);
        double dLng = Math.toRadians(user.getDoubleValue("lng") - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(user.getDoubleValue("lat"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JSONObject ok(String field, Object value) {
        JSONObject reply = new JSONObject();
        reply.put("result", "1");
        if (field != null) {
            reply.put(field, value);
        }
        return reply;
    }

    static JSONObject error(String errcode, String errdesc, String errdescEn) {
        JSONObject reply = new JSONObject();
        reply.put("result", "0");
        reply.put("errcode", errcode);
        reply.put("errdesc", errdesc);
        reply.put("errdesc_en", errdescEn);
        return reply;
    }

    /** The reply to a missing, unknown or replaced key. */
    static JSONObject needSignIn() {
        return error("2", "请重新登录", "Please sign in again");
    }

    static JSONObject pick(JSONObject from, String... fields) {
        JSONObject to = new JSONObject();
        for (String field : fields) {
            to.put(field, from.get(field));
        }
        return to;
    }

    static String value(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value.trim();
    }

    static double number(Map<String, String> p, String name, double def) {
        try {
            return Double.parseDouble(value(p, name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean containsId(JSONArray ids, long id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.getLongValue(i) == id) {
                return true;
            }
        }
        return false;
    }

    static String join(JSONArray ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(i > 0 ? "," : "").append(ids.get(i));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * The parts of a multipart/form-data body by name; a file part's bytes are kept as ISO-8859-1
     * text, one char per byte, for the endpoint to turn back into bytes.
     */
    private static Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> params = new HashMap<String, String>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            boolean file = part.substring(0, headerEnd).contains("filename=");
            params.put(name, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
