package com.selvidor.tlmsgclient;

public interface MsgListener {

    void onConnect(IMsgClient client);

    /** A request the server pushed (msg, sysmsg, update, close, giftmsg); it expects no answer. */
    void onRemoteRequest(RemoteRequest request);

    /** The server ended the connection. */
    void onClosed(IMsgClient client);

    /** The connection could not be opened or failed. */
    void onError(Exception ex);
}
