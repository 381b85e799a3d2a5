package com.selvidor.tlmsgclient;

/** The server's answer to a request: "OK", "pong", "no_such_channel" or "ERROR". */
public class MsgPacket {

    private final String code;

    MsgPacket(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
