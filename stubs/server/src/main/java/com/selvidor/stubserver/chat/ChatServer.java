package com.selvidor.stubserver.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in for the live-chat server, on loopback: one JSON object per line over TCP. A client
 * request {"id":n,"code":..,"payload":..} is answered by {"id":n,"code":..,"payload":""}; pushes
 * are {"code":..,"payload":..} without an id. Payloads are JSON text whose keys are the app's bean
 * fields. A channel is opened by its owner's first init and lives until the owner sends close.
 * All channel state is guarded by the server's lock.
 */
public class ChatServer {

    /**
     * What the API server keeps of the channels: their audience and the gifts sent in them. Set by
     * the API server; without one, gifts are relayed as sent.
     */
    public interface Listener {

        /**
         * The channel's audience changed; returns what the update push adds to the count (the
         * owner's gem total, the room's rank), or null.
         */
        JSONObject update(String channel, int userCount);

        /** A user sent a gift in the channel; returns the owner's gem total after it, or null if she can't pay for it. */
        String gift(String channel, String userId, int giftId);
    }

    public static volatile Listener listener;

    private final ServerSocket serverSocket;
    private final Map<String, Channel> channels = new HashMap<String, Channel>();
    private final Set<Session> sessions = new HashSet<Session>();

    private ChatServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Listens on the given loopback port (0 for any free one) on a daemon thread. */
    public static ChatServer start(int port) throws IOException {
        final ChatServer server = new ChatServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "ChatServer accept");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // Already closed.
        }
        List<Session> open;
        synchronized (this) {
            open = new ArrayList<Session>(sessions);
            channels.clear();
        }
        for (Session session : open) {
            session.closeSocket();
        }
    }

    /**
     * Breaks every client's link as a failing network would, keeping the channels: reset aborts
     * the connections (the clients read an error), otherwise they are closed (the clients read
     * their end).
     */
    public void dropLinks(boolean reset) {
        List<Session> open;
        synchronized (this) {
            open = new ArrayList<Session>(sessions);
        }
        for (Session session : open) {
            try {
                if (reset) {
                    session.socket.setSoLinger(true, 0);
                }
            } catch (IOException e) {
                // Already closed.
            }
            session.closeSocket();
        }
    }

    private void acceptLoop() {
        try {
            while (true) {
                Session session = new Session(serverSocket.accept());
                synchronized (this) {
                    sessions.add(session);
                }
                Thread thread = new Thread(session, "ChatServer session");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // The server socket was closed by stop().
        }
    }

    private synchronized void handle(Session s, long id, String code, String payload) {
        JSONObject body = payload == null || payload.isEmpty() ? new JSONObject() : JSON.parseObject(payload);
        if ("ping".equals(code)) {
            s.reply(id, "pong", "");
        } else if ("init".equals(code)) {
            init(s, id, body);
        } else if ("direct".equals(code)) {
            direct(s, id, body);
        } else if ("close".equals(code)) {
            s.reply(id, "OK", "");
            close(s);
        } else if (s.channel == null) {
            s.reply(id, "ERROR", "not in a channel");
        } else if ("giftmsg".equals(code) && !recordGift(s, body)) {
            s.reply(id, "not_enough_gold", "");
        } else if ("msg".equals(code) || "giftmsg".equals(code)) {
            body.put("userId", s.userId);
            body.put("nickName", s.nickName);
            body.put("avatar", s.avatar);
            s.reply(id, "OK", "");
            pushToOthers(s.channel, s, code, body);
        } else if ("ban".equals(code)) {
            if (!s.isOwner) {
                s.reply(id, "ERROR", "not the owner");
                return;
            }
            Channel channel = s.channel;
            String userId = body.getString("userId");
            channel.banned.add(userId);
            s.reply(id, "OK", "");
            for (Session member : new ArrayList<Session>(channel.members)) {
                if (!member.isOwner && member.userId.equals(userId)) {
                    channel.members.remove(member);
                    member.channel = null;
                    member.push("close", new JSONObject());
                    pushToOthers(channel, null, "sysmsg", userMsg("baned", member));
                }
            }
            pushUserCount(channel);
        } else {
            s.reply(id, "ERROR", "unknown code " + code);
        }
    }

    /** Tells the listener of a gift and adds the owner's new gem total to it; false if it is refused. */
    private static boolean recordGift(Session s, JSONObject body) {
        Listener l = listener;
        if (l == null) {
            return true;
        }
        String ownerGem = l.gift(s.channel.name, s.userId, body.getIntValue("id"));
        if (ownerGem == null) {
            return false;
        }
        body.put("ownerGem", ownerGem);
        return true;
    }

    /**
     * A direct message: pushed as "msg" to the channel named for the receiver (toUserId), which her
     * client opened; "no_such_channel" when she is not connected.
     */
    private void direct(Session s, long id, JSONObject body) {
        Channel channel = channels.get(body.getString("toUserId"));
        if (channel == null) {
            s.reply(id, "no_such_channel", "");
            return;
        }
        s.reply(id, "OK", "");
        pushToOthers(channel, s, "msg", body);
    }

    /** The owner's close ends the channel and pushes close to everyone else; a viewer just leaves. */
    private void close(Session s) {
        Channel channel = s.channel;
        if (channel == null || !s.isOwner) {
            leave(s);
            return;
        }
        channels.remove(channel.name);
        for (Session member : channel.members) {
            member.channel = null;
            if (member != s) {
                member.push("close", new JSONObject());
            }
        }
        channel.members.clear();
    }

    /**
     * Joins the channel the payload names. Only an owner's first init (reconnect false) opens a
     * channel that does not exist; everyone else gets "no_such_channel". A banned user is refused.
     */
    private void init(Session s, long id, JSONObject body) {
        leave(s);
        String name = body.getString("channel");
        s.userId = body.getString("userId");
        s.nickName = body.getString("nickName");
        s.avatar = body.getString("avatar");
        s.isOwner = body.getBooleanValue("isOwner");
        Channel channel = channels.get(name);
        if (channel == null && s.isOwner && !body.getBooleanValue("reconnect")) {
            channel = new Channel(name);
            channels.put(name, channel);
        }
        if (channel == null) {
            s.reply(id, "no_such_channel", "");
            return;
        }
        if (!s.isOwner && channel.banned.contains(s.userId)) {
            s.reply(id, "ERROR", "banned");
            return;
        }
        channel.members.add(s);
        s.channel = channel;
        s.reply(id, "OK", "");
        if (!s.isOwner) {
            pushToOthers(channel, s, "sysmsg", userMsg("join", s));
        }
        pushUserCount(channel);
    }

    /** Takes the session out of its channel; a viewer's leaving is announced to the rest. */
    private void leave(Session s) {
        Channel channel = s.channel;
        if (channel == null) {
            return;
        }
        channel.members.remove(s);
        s.channel = null;
        if (!s.isOwner) {
            pushToOthers(channel, null, "sysmsg", userMsg("leave", s));
            pushUserCount(channel);
        }
    }

    private synchronized void disconnected(Session s) {
        leave(s);
        sessions.remove(s);
    }

    private static JSONObject userMsg(String type, Session s) {
        JSONObject msg = new JSONObject();
        msg.put("type", type);
        msg.put("userId", s.userId);
        msg.put("nickName", s.nickName);
        msg.put("avatar", s.avatar);
        return msg;
    }

    /** Pushes "update" with the audience: the channel's members that are not the owner. */
    private static void pushUserCount(Channel channel) {
        int count = 0;
        for (Session member : channel.members) {
            if (!member.isOwner) {
                count++;
            }
        }
        JSONObject update = new JSONObject();
        update.put("userCount", count);
        Listener l = listener;
        JSONObject fields = l == null ? null : l.update(channel.name, count);
        if (fields != null) {
            update.putAll(fields);
        }
        pushToOthers(channel, null, "update", update);
    }

    private static void pushToOthers(Channel channel, Session sender, String code, JSONObject payload) {
        for (Session member : channel.members) {
            if (member != sender) {
                member.push(code, payload);
            }
        }
    }

    private static class Channel {
        final String name;
        final List<Session> members = new ArrayList<Session>();
        final Set<String> banned = new HashSet<String>();

        Channel(String name) {
            this.name = name;
        }
    }

    private class Session implements Runnable {
        final Socket socket;
        Writer writer;
        Channel channel;
        String userId = "";
        String nickName = "";
        String avatar = "";
        boolean isOwner;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    JSONObject frame = JSON.parseObject(line);
                    handle(this, frame.getLongValue("id"), frame.getString("code"), frame.getString("payload"));
                }
            } catch (Exception e) {
                // The client went away or sent something that is not a frame: drop it.
            } finally {
                disconnected(this);
                closeSocket();
            }
        }

        void reply(long id, String code, String payload) {
            JSONObject frame = new JSONObject();
            frame.put("id", id);
            frame.put("code", code);
            frame.put("payload", payload);
            write(frame);
        }

        void push(String code, JSONObject payload) {
            JSONObject frame = new JSONObject();
            frame.put("code", code);
            frame.put("payload", payload.toJSONString());
            write(frame);
        }

        private synchronized void write(JSONObject frame) {
            try {
                writer.write(frame.toJSONString() + "\n");
                writer.flush();
            } catch (IOException e) {
                // The reader thread sees the broken socket and cleans up.
            }
        }

        void closeSocket() {
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }
}
