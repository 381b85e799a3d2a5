package com.selvidor.data;

/**
 * The song attached to a moment being released.
 */
public class MomentSongBean {
    public long songId;
    public String songName;
    public String albumName;
    public String artistName;
    public String albumLogo100;
    public String albumLogo444;
    public String songLocation;
    public String toURL;
}
