// Stand-in for the KSY live streamer: the listener the streamer's debug log goes to.
package com.ksy.recordlib.service.stats;

public interface OnLogEventListener {

    void onLogEvent(StringBuffer singleLogContent);
}
