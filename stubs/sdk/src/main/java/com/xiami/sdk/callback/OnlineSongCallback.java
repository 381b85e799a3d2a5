// Stand-in for the Xiami music SDK: the answer to a song lookup.
package com.xiami.sdk.callback;

import com.xiami.sdk.entities.OnlineSong;

public interface OnlineSongCallback {

    /**
     * @param code 0 when the song was found
     */
    void onResponse(int code, OnlineSong song);
}
