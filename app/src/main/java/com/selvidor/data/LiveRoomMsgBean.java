package com.selvidor.data;

/**
 * A line of a live room's chat, read with fastjson from a msg or sysmsg push, or made locally for
 * gifts and connection states. type is e.g. "msg", "notice", "emoji", "join", "giftmsg".
 */
public class LiveRoomMsgBean {
    public String type;
    public String content;
    public String userId;
    public String nickName;
    public String avatar;
}
