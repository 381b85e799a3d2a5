package com.selvidor.tlmsgclient;

/** A request built by {@link IMsgClient#request}; enqueue sends it and returns without waiting. */
public interface Call {

    void enqueue(ResponseCallback callback);
}
