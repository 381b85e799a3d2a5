package com.selvidor.data;

/**
 * One viewing of a moment's video, kept until reported: when it was played (milliseconds), for
 * how many seconds, and showFull 1 when full screen.
 */
public class VideoReportBean {
    public int userId;
    public String momentId;
    public long playTime;
    public int playSeconds;
    public int showFull;
}
