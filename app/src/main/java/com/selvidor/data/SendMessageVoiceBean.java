/*
 * Pairs a message packet ID with the URL of its voice clip.
 */
package com.selvidor.data;

public class SendMessageVoiceBean extends BaseDataBean {
    /**
     * packetId
     */
    public String packetId;
    public String voiceMessageURL;
}
