// Stand-in for the Xiami music SDK: no song catalogue exists here, so a song lookup finds nothing; the player plays local files and urls.
package com.xiami.sdk;

import android.content.Context;

import com.xiami.sdk.callback.OnlineSongCallback;
import com.xiami.sdk.entities.OnlineSong;

public class XiamiSDK {

    /**
     * The code a lookup answers with when the song is not found (0 is found).
     */
    private static final int CODE_NOT_FOUND = -1;

    public XiamiSDK(Context context, String appKey, String appSecret) {
    }

    public MusicPlayer createMusicPlayer() {
        return new MusicPlayer();
    }

    /**
     * Answers at once with a song that has only this id and no listen file.
     */
    public void findSongById(long songId, OnlineSongCallback callback) {
        OnlineSong song = new OnlineSong();
        song.setSongId(songId);
        callback.onResponse(CODE_NOT_FOUND, song);
    }
}
