// Stand-in for the Xiami music SDK: a song stored on the device.
package com.xiami.sdk.entities;

public class LocalSong extends BaseSong {
}
