package com.selvidor.tlmsgclient;

/**
 * A client of the live-chat server. {@link #connect()} returns at once and opens the connection on
 * the client's own thread; the listener and the response callbacks are called on that thread (or,
 * for a timeout, on the client's timer thread). A closed client can be connected again.
 */
public interface IMsgClient {

    void setMsgListener(MsgListener listener);

    void connect();

    /** Closes the connection without calling the listener; pending requests get onError. */
    void close();

    Call request(String code, String payload);

    Call request(String code, String payload, long timeoutMillis);
}
