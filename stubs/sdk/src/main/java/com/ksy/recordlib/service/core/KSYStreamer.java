// Stand-in for the KSY live streamer: camera and encoder are devices, so no video is taken or sent; it reports its states as the streamer would.
package com.ksy.recordlib.service.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ksy.recordlib.service.stats.OnLogEventListener;
import com.ksy.recordlib.service.streamer.OnStatusListener;

/**
 * The first onResume after a preview is set reports KSYVIDEO_INIT_DONE; startStream reports
 * KSYVIDEO_OPEN_STREAM_SUCC, stopStream KSYVIDEO_STOP_STREAM.
 */
public class KSYStreamer {

    private KSYStreamerConfig config;
    private GLSurfaceView preview;
    private OnStatusListener onStatusListener;
    private OnLogEventListener onLogEventListener;
    private boolean debugLog;
    private int beautyFilter;
    private boolean frontCamera = true;
    private boolean initDone;
    private boolean streaming;

    public KSYStreamer(Context context) {
    }

    public void setConfig(KSYStreamerConfig config) {
        this.config = config;
    }

    public void setDisplayPreview(GLSurfaceView preview) {
        this.preview = preview;
    }

    public void setOnStatusListener(OnStatusListener listener) {
        onStatusListener = listener;
    }

    public void setOnLogListener(OnLogEventListener listener) {
        onLogEventListener = listener;
    }

    /**
     * With debug logging on, each reported status also goes to the log listener.
     */
    public void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public void setBeautyFilter(int filterId) {
        beautyFilter = filterId;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * @return false when already streaming
     */
    public synchronized boolean startStream() {
        if (streaming) {
            return false;
        }
        streaming = true;
        report(RecorderConstants.KSYVIDEO_OPEN_STREAM_SUCC, "start stream succ");
        return true;
    }

    /**
     * @param stopPreview whether the camera preview stops too
     */
    public synchronized void stopStream(boolean stopPreview) {
        if (streaming) {
            streaming = false;
            report(RecorderConstants.KSYVIDEO_STOP_STREAM, null);
        }
    }

    public void onResume() {
        if (!initDone && preview != null) {
            initDone = true;
            report(RecorderConstants.KSYVIDEO_INIT_DONE, "init done");
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        stopStream(true);
    }

    private void report(int what, String msg) {
        if (debugLog && onLogEventListener != null) {
            onLogEventListener.onLogEvent(new StringBuffer("status=" + what + " msg=" + msg));
        }
        if (onStatusListener != null) {
            onStatusListener.onStatus(what, 0, 0, msg);
        }
    }
}
