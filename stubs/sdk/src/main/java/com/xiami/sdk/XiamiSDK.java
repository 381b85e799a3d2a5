// Stand-in for the Xiami music SDK: a small catalogue of its own, whose listen files and logos are served from the music host.
package com.xiami.sdk;

import android.content.Context;

import com.xiami.sdk.callback.OnlineSongCallback;
import com.xiami.sdk.entities.OnlineSong;

public class XiamiSDK {

    /**
     * Where the catalogue's files are served: a setting, which the tests and the start point at the
     * stand-in server.
     */
    public static String musicHost = "http://127.0.0.1:8080";

    /**
     * The catalogue: id, name, artist, and the paths of the logo and the listen file on the music
     * host.
     */
    private static final String[][] CATALOGUE = {
            {"1773", "Night Drive", "Kai", "/files/app/music/1773.jpg", "/files/app/music/1773.wav"}};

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
     * Answers at once: 0 with the song's name, artist, logo and listen file when the catalogue has
     * the id, else -1 with a song that has only the id.
     */
    public void findSongById(long songId, OnlineSongCallback callback) {
        OnlineSong song = new OnlineSong();
        song.setSongId(songId);
        for (String[] entry : CATALOGUE) {
            if (entry[0].equals(String.valueOf(songId))) {
                song.setSongName(entry[1]);
                song.setArtistName(entry[2]);
                song.setLogo(musicHost + entry[3]);
                song.setListenFile(musicHost + entry[4]);
                callback.onResponse(0, song);
                return;
            }
        }
        callback.onResponse(CODE_NOT_FOUND, song);
    }
}
