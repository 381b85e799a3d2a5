// Stand-in for the Xiami music SDK: a song of the online catalogue.
package com.xiami.sdk.entities;

public class OnlineSong extends BaseSong {

    private long songId;
    private String songName;
    private String artistName;
    private String logo;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The song has one image, its logo, whatever the size asked for.
     */
    public String getImageUrl(int size) {
        return logo;
    }
}
