package com.selvidor.data;

/**
 * A gift sent in a live room: the sender and combo from the giftmsg push, the gift's look (img,
 * icon, action, giftName, mark) from the room's gift list.
 */
public class GiftSendMsgBean {
    public int id;
    public String userId;
    public String nickName;
    public String avatar;
    public int combo;
    public String ownerGem;
    public String img;
    public String icon;
    public String action;
    public String giftName;
    public String mark;

    /**
     * The big-gift banner text: the sender's nickname, then the gift's action.
     */
    public String buildBigGiftAction() {
        return nickName + " " + action;
    }
}
