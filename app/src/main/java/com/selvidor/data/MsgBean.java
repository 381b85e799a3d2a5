package com.selvidor.data;

import java.io.Serializable;

/**
 * 一条私信: who sends (from*) what (msgType "follow", "Emoji", "request", ...; msgText) to whom
 * (to*). msgDirection 1 is a message this user sends. Sent and received as the payload of the
 * message server's "direct" request and "msg" push.
 */
public class MsgBean implements Serializable {
    public String msgType;
    public String msgText;
    public int msgDirection;
    public String fromUserId;
    public String fromNickname;
    public String fromAvatar;
    public String toUserId;
    public String toNickname;
    public String toAvatar;
    public long msgTime;
}
