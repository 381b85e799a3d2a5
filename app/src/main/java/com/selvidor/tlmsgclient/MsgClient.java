/*
 * connect swaps a fresh Connection in under the client's lock, ends the old one and runs the new
 * one on its own thread, which opens the socket, calls onConnect and dispatches each line it
 * reads. A Call looks up the current connection only when enqueued; send numbers the request,
 * registers its callback in pending, arms a timeout and writes the frame. Every path that settles
 * a request (answer, timeout, failed write, end) removes its callback from pending first, so each
 * callback is called at most once. setMsgListener needs to be called before connect, since run
 * calls the listener directly.
 */
package com.selvidor.tlmsgclient;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Speaks the live-chat protocol: one JSON object per line over TCP. A request is sent as
 * {"id":n,"code":..,"payload":..} and answered by a frame with the same id; a frame without an id
 * is a request pushed by the server and goes to {@link MsgListener#onRemoteRequest}.
 */
public class MsgClient implements IMsgClient {

    /**
     * Five seconds, used when request is called without a timeout.
     */
    static final long DEFAULT_TIMEOUT = 5000;

    private final String host;
    private final int port;
    private volatile MsgListener listener;
    private Connection connection;

    public MsgClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void setMsgListener(MsgListener listener) {
        this.listener = listener;
    }

    /** Replaces any open connection with a new one, opened on a new thread. */
    @Override
    public void connect() {
        // The swap happens under the lock but old is ended outside it; end then finds connection
        // no longer equal to old and leaves the fresh one in place.
        Connection old;
        Connection fresh = new Connection();
        synchronized (this) {
            old = connection;
            connection = fresh;
        }
        if (old != null) {
            old.end(new IOException("closed"));
        }
        new Thread(fresh, "MsgClient " + host + ":" + port).start();
    }

    @Override
    public void close() {
        Connection old;
        synchronized (this) {
            old = connection;
            connection = null;
        }
        if (old != null) {
            old.end(new IOException("closed"));
        }
    }

    @Override
    public Call request(String code, String payload) {
        return request(code, payload, DEFAULT_TIMEOUT);
    }

    @Override
    public Call request(final String code, final String payload, final long timeoutMillis) {
        return new Call() {
            @Override
            public void enqueue(ResponseCallback callback) {
                Connection current;
                synchronized (MsgClient.this) {
                    current = connection;
                }
                // Enqueuing after close, or before any connect, fails at once on the caller's
                // thread.
                if (current == null) {
                    callback.onError(new IOException("not connected"));
                } else {
                    current.send(code, payload, timeoutMillis, callback);
                }
            }
        };
    }

    private class Connection implements Runnable {

        /**
         * Request ids to waiting callbacks; the reader thread, the timer thread and senders all
         * remove from it, hence a concurrent map.
         */
        private final Map<Long, ResponseCallback> pending = new ConcurrentHashMap<Long, ResponseCallback>();
        /**
         * Ids start at 1 for each Connection, so numbering restarts after a reconnect.
         */
        private final AtomicLong lastId = new AtomicLong();
        /**
         * A daemon timer, so a pending timeout does not keep the JVM alive; end cancels it.
         */
        private final Timer timer = new Timer("MsgClient timeout", true);
        /**
         * Read without a lock by send and run, so volatile; it is set only inside end.
         */
        private volatile boolean closed = false;
        private volatile Socket socket;
        /**
         * Stays null until the socket is open, so send reports "not connected" during connecting.
         */
        private volatile Writer writer;

        @Override
        public void run() {
            try {
                Socket s = new Socket(host, port);
                socket = s;
                // If end ran while the Socket constructor was blocking, socket was still null and
                // end could not close it, so it is closed here and no listener is called.
                if (closed) {
                    s.close();
                    return;
                }
                writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                // onConnect runs after writer is set, so requests sent from inside it can already
                // go out.
                listener.onConnect(MsgClient.this);
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    // A line that is not a JSON object throws here and ends the connection with
                    // onError.
                    dispatch(new JSONObject(line));
                }
                // end returns false when close or connect already ended this connection, so the
                // listener hears nothing in that case.
                if (end(new EOFException("closed by server"))) {
                    listener.onClosed(MsgClient.this);
                }
            } catch (Exception e) {
                // For example, close() closes the socket, readLine throws, end returns false and
                // onError is not called.
                if (end(e)) {
                    listener.onError(e);
                }
            }
        }

        private void dispatch(JSONObject frame) {
            // A frame without "code" gives "" here.
            String code = frame.optString("code", "");
            if (frame.has("id")) {
                // An id with no callback (already timed out or failed) finds nothing, and the
                // answer is dropped.
                ResponseCallback callback = pending.remove(frame.optLong("id"));
                if (callback != null) {
                    callback.onResponse(new MsgPacket(code));
                }
            } else {
                listener.onRemoteRequest(new RemoteRequest(code, frame.optString("payload", "")));
            }
        }

        void send(final String code, String payload, long timeoutMillis, ResponseCallback callback) {
            final long id = lastId.incrementAndGet();
            // Registered before writing, so an answer arriving right after the write still finds
            // its callback.
            pending.put(id, callback);
            try {
                Writer w = writer;
                if (closed || w == null) {
                    throw new IOException("not connected");
                }
                // With the default 5000 ms, a request still unanswered after five seconds gets a
                // TimeoutException "<code>: no answer". If end has already cancelled the timer,
                // schedule throws and the catch below fails the request.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ResponseCallback late = pending.remove(id);
                        if (late != null) {
                            late.onError(new TimeoutException(code + ": no answer"));
                        }
                    }
                }, timeoutMillis);
                String frame = new JSONObject().put("id", id).put("code", code).put("payload", payload).toString();
                // Locking the writer keeps two concurrent sends from interleaving their frames on
                // the line.
                synchronized (w) {
                    w.write(frame + "\n");
                    w.flush();
                }
            } catch (Exception e) {
                // The timer or end may have taken the callback already; then remove gives null and
                // nothing more is called.
                ResponseCallback failed = pending.remove(id);
                if (failed != null) {
                    failed.onError(e);
                }
            }
        }

        /** Closes this connection once; returns false if it was already closed. */
        boolean end(Exception cause) {
            // Check and set under one lock, so only the first caller goes on to tear down.
            synchronized (this) {
                if (closed) {
                    return false;
                }
                closed = true;
            }
            // Only clears the client's reference if this is still the current connection, so
            // ending an old one never drops a newer one.
            synchronized (MsgClient.this) {
                if (connection == this) {
                    connection = null;
                }
            }
            // Cancelling drops the armed timeouts; their requests are failed below with cause
            // instead.
            timer.cancel();
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // Already closed.
            }
            // Keys are copied first, and each remove is checked, because an answer or timeout may
            // settle a request during this loop.
            List<Long> ids = new ArrayList<Long>(pending.keySet());
            for (Long id : ids) {
                ResponseCallback callback = pending.remove(id);
                if (callback != null) {
                    callback.onError(cause);
                }
            }
            return true;
        }
    }
}
