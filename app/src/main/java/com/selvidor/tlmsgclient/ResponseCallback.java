package com.selvidor.tlmsgclient;

public interface ResponseCallback {

    /** No answer: not connected, the connection ended, or the request timed out. */
    void onError(Throwable error);

    void onResponse(MsgPacket packet);
}
