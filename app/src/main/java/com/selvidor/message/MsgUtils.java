/*
 * Holds one process-wide connection to the message server and the queue of messages waiting for
 * it. connect creates a client and, once the socket opens, sends an "init" request that joins the
 * user's channel; only an "OK" answer marks the connection usable, which flushes the queue through
 * send and then notifies the registered callback. send either writes a message at once or queues
 * it and starts connect. Each listener callback checks that its client is still the current one,
 * so events from a client already closed or replaced are ignored. Shared state is guarded by the
 * instance lock, and callbacks to the app run outside it.
 */
package com.selvidor.message;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvidor.data.MsgBean;
import com.selvidor.net.RequestConstants;
import com.selvidor.tlmsgclient.IMsgClient;
import com.selvidor.tlmsgclient.MsgClient;
import com.selvidor.tlmsgclient.MsgListener;
import com.selvidor.tlmsgclient.MsgPacket;
import com.selvidor.tlmsgclient.RemoteRequest;
import com.selvidor.tlmsgclient.ResponseCallback;
import com.selvidor.util.ShareFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息连接: one connection to the message server (RequestConstants.msgServerHost/msgServerPort)
 * for the signed-in user, who joins the channel named for her message user id to receive. Messages
 * sent before the channel is joined wait and go out once it is.
 */
public class MsgUtils {
    private static final String TAG = MsgUtils.class.getSimpleName();

    private static MsgUtils instance = new MsgUtils();

    public interface ConnectionStatusCallback {
        void onConnectionStatusChanged(boolean connected);

        void onMsgReceived(MsgBean msgBean);
    }

    private IMsgClient client;
    /**
     * True only between an "OK" answer to init and the next disconnect or loss; send needs it and
     * a non-null client.
     */
    private boolean connected = false;
    /**
     * Messages sent while not connected; flushed in order by setConnected(true) and discarded by
     * disconnect.
     */
    private final List<MsgBean> waitingMsgs = new ArrayList<MsgBean>();
    private ConnectionStatusCallback connectionStatusCallback;

    public static MsgUtils getInstance() {
        return instance;
    }

    public MsgBean createMsgBean(String msgType, String msgText, int msgDirection, String toUserId, String toNickname, String toAvatar) {
        MsgBean msgBean = new MsgBean();
        msgBean.msgType = msgType;
        msgBean.msgText = msgText;
        msgBean.msgDirection = msgDirection;
        msgBean.fromUserId = ShareFileUtils.getString(ShareFileUtils.ID, "");
        msgBean.fromNickname = ShareFileUtils.getString(ShareFileUtils.USER_NAME, "");
        msgBean.fromAvatar = ShareFileUtils.getString(ShareFileUtils.AVATAR, "");
        msgBean.toUserId = toUserId;
        msgBean.toNickname = toNickname;
        msgBean.toAvatar = toAvatar;
        msgBean.msgTime = System.currentTimeMillis();
        return msgBean;
    }

    public void setConnectionStatusCallback(ConnectionStatusCallback callback) {
        connectionStatusCallback = callback;
    }

    public void clearConnectionStatusCallback() {
        connectionStatusCallback = null;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Opens the connection unless one is open or opening.
     */
    public synchronized void connect() {
        // A non-null client means a connection is open or still opening, so repeated calls from
        // send do nothing; without a stored message user there is no channel to join.
        if (client != null || ShareFileUtils.getString(ShareFileUtils.MESSAGE_USER, "").length() == 0) {
            return;
        }
        // created is captured so each callback below can tell whether it belongs to the current
        // client.
        final IMsgClient created = new MsgClient(RequestConstants.msgServerHost, RequestConstants.msgServerPort);
        // client is set before connect() starts, so a second call made while the socket is opening
        // returns early.
        client = created;
        client.setMsgListener(new MsgListener() {
            @Override
            public void onConnect(IMsgClient c) {
                JSONObject init = new JSONObject();
                init.put("channel", ShareFileUtils.getString(ShareFileUtils.MESSAGE_USER, ""));
                init.put("userId", ShareFileUtils.getString(ShareFileUtils.ID, ""));
                init.put("nickName", ShareFileUtils.getString(ShareFileUtils.USER_NAME, ""));
                init.put("avatar", ShareFileUtils.getString(ShareFileUtils.AVATAR, ""));
                init.put("isOwner", true);
                // The channel is joined only after the socket opens; until the reply, connected
                // stays false and sends keep queueing.
                c.request("init", init.toJSONString()).enqueue(new ResponseCallback() {
                    @Override
                    public void onError(Throwable error) {
                        // An error from a client that has since been replaced is ignored rather
                        // than tearing down the newer connection.
                        if (isCurrent(created)) {
                            disconnect();
                        }
                    }

                    @Override
                    public void onResponse(MsgPacket packet) {
                        if (!isCurrent(created)) {
                            return;
                        }
                        if ("OK".equals(packet.getCode())) {
                            setConnected(true);
                        } else {
                            // A non-OK code closes the client and drops the queued messages, as
                            // disconnect does.
                            disconnect();
                        }
                    }
                });
            }

            @Override
            public void onRemoteRequest(RemoteRequest request) {
                // Read once into a local so a clear from another thread between the check and the
                // call cannot leave it null.
                ConnectionStatusCallback callback = connectionStatusCallback;
                // Only requests with code "msg" reach the callback, and only while one is
                // registered; others are dropped.
                if ("msg".equals(request.getCode()) && callback != null) {
                    callback.onMsgReceived(JSON.parseObject(request.getPayload(), MsgBean.class));
                }
            }

            @Override
            public void onClosed(IMsgClient c) {
                // Closure and errors both go through lost, which keeps the queue so a later
                // connect can still flush it.
                lost(created);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "message connection: " + ex);
                lost(created);
            }
        });
        client.connect();
    }

    public void disconnect() {
        IMsgClient old;
        synchronized (this) {
            // The client is swapped out under the lock and closed after, so a close callback that
            // reaches lost finds it no longer current.
            old = client;
            client = null;
            waitingMsgs.clear();
        }
        if (old != null) {
            old.close();
        }
        // Reports disconnected to the callback even when no client was open.
        setConnected(false);
    }

    private void lost(IMsgClient c) {
        synchronized (this) {
            // A stale client's close or error does not clear a newer connection.
            if (client != c) {
                return;
            }
            client = null;
        }
        setConnected(false);
    }

    private synchronized boolean isCurrent(IMsgClient c) {
        return client == c;
    }

    private void setConnected(boolean isConnected) {
        // Waiting messages are copied and cleared under the lock, then sent outside it; each send
        // sees connected already true and goes straight to the client, and the callback hears of
        // the change only after the flush.
        List<MsgBean> toSend = new ArrayList<MsgBean>();
        synchronized (this) {
            connected = isConnected;
            if (isConnected) {
                toSend.addAll(waitingMsgs);
                waitingMsgs.clear();
            }
        }
        for (MsgBean msgBean : toSend) {
            send(msgBean);
        }
        ConnectionStatusCallback callback = connectionStatusCallback;
        if (callback != null) {
            callback.onConnectionStatusChanged(isConnected);
        }
    }

    /**
     * Sends at once when connected; otherwise the message waits and the connection is opened.
     */
    void send(final MsgBean msgBean) {
        IMsgClient c;
        synchronized (this) {
            // Both conditions are needed: client is non-null while the socket is still opening,
            // before init has been answered.
            if (!connected || client == null) {
                waitingMsgs.add(msgBean);
                c = null;
            } else {
                c = client;
            }
        }
        if (c == null) {
            // connect does nothing while a client is already opening, so many queued sends start
            // one connection.
            connect();
            return;
        }
        // Failures are only logged; the message is neither retried nor queued again.
        c.request("direct", JSON.toJSONString(msgBean)).enqueue(new ResponseCallback() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, "not sent: " + msgBean.msgType + " to " + msgBean.toUserId + ": " + error);
            }

            @Override
            public void onResponse(MsgPacket packet) {
                if (!"OK".equals(packet.getCode())) {
                    Log.e(TAG, "not delivered: " + msgBean.msgType + " to " + msgBean.toUserId + ": " + packet.getCode());
                }
            }
        });
    }
}
