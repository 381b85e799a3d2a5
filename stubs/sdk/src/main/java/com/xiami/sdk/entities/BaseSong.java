// Stand-in for the Xiami music SDK: a song the player can play from its listen file (a path or url).
package com.xiami.sdk.entities;

public class BaseSong {

    private String listenFile;

    public String getListenFile() {
        return listenFile;
    }

    public void setListenFile(String listenFile) {
        this.listenFile = listenFile;
    }
}
