// Stand-in for the KSY live streamer: the listener the streamer reports its states to.
package com.ksy.recordlib.service.streamer;

public interface OnStatusListener {

    /**
     * @param what a status code of RecorderConstants
     */
    void onStatus(int what, int arg1, int arg2, String msg);
}
