// Stand-in for the KSY live streamer: the status codes the streamer stand-in reports.
package com.ksy.recordlib.service.core;

public final class RecorderConstants {

    public static final int KSYVIDEO_OPEN_STREAM_SUCC = 0;
    public static final int KSYVIDEO_INIT_DONE = 1000;
    /**
     * Reported with no message, so a listener takes it for no failure.
     */
    public static final int KSYVIDEO_STOP_STREAM = 2000;

    private RecorderConstants() {
    }
}
