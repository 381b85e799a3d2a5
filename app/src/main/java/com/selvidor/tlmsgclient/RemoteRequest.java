/*
 * Holds a pushed request's code and its payload text; it is built only inside this package and
 * read through two getters.
 */
package com.selvidor.tlmsgclient;

public class RemoteRequest {

    private final String code;
    private final String payload;

    RemoteRequest(String code, String payload) {
        this.code = code;
        this.payload = payload;
    }

    public String getCode() {
        return code;
    }

    public String getPayload() {
        return payload;
    }
}
