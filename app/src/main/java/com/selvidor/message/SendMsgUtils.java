/*
 * Hands a message to the shared MsgUtils connection, which sends it at once or queues it.
 */
package com.selvidor.message;

import com.selvidor.data.MsgBean;

/**
 * 发送消息
 */
public class SendMsgUtils {
    private static SendMsgUtils instance = new SendMsgUtils();

    public static SendMsgUtils getInstance() {
        return instance;
    }

    public void sendMessage(MsgBean msgBean) {
        MsgUtils.getInstance().send(msgBean);
    }
}
