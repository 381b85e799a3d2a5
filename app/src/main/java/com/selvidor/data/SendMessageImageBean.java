/*
 * Pairs a message packet ID with the URL of its image.
 */
package com.selvidor.data;

public class SendMessageImageBean extends BaseDataBean {
    /**
     * packetId
     */
    public String packetId;
    public String messageImageURL;
}
