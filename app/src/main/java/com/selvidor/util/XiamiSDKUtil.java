/*
 * Wraps one Xiami SDK music player in an eagerly built singleton that the rest of the app drives
 * through play, pause, song and position calls. The constructor configures the player once:
 * downloads go to a temp folder, and finished downloads are copied into the music root as
 * <songId>.mp3. setSongSimple checks that root first and plays a non-empty local copy, otherwise
 * it streams the online song. The held song field keeps display metadata apart from the player's
 * own current song. When a track finishes, the player drops it and broadcasts STOP on
 * "com.selvidor.music".
 */
package com.selvidor.util;

import android.content.Intent;

import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.xiami.sdk.MusicPlayer;
import com.xiami.sdk.XiamiSDK;
import com.xiami.sdk.entities.BaseSong;
import com.xiami.sdk.entities.LocalSong;
import com.xiami.sdk.entities.OnlineSong;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 虾米sdk音乐播放单例
 */

public class XiamiSDKUtil {
    /**
     * This is created eagerly, and the constructor builds the player. TheLApp's context must
     * therefore exist before the class is first used.
     */
    private static XiamiSDKUtil xiamiSDKUtil = new XiamiSDKUtil();
    /**
     * Receivers match these exact strings, and the two differ in case.
     */
    public static final String STOP = "stop";
    public static final String START = "START";
    private final String KEY = "YOUR_XIAMI_APP_KEY";
    private final String SECRET = "YOUR_XIAMI_APP_SECRET";
    /**
     * This holds metadata only and is never handed to the player. setSong and play(OnlineSong)
     * overwrite it in place, and getSong returns this same object.
     */
    private OnlineSong song = new OnlineSong();
    /**
     * The directory for finished downloads. The copy step creates it on demand, and setSongSimple
     * scans it.
     */
    private File downloaded = new File(TheLConstants.F_MUSIC_ROOTPATH);
    private MusicPlayer mMusicPlayer;
    public XiamiSDK mXiamiSDK;
    /**
     * Not read or written anywhere in this class; callers set and read it directly.
     */
    public String songMomentId;

    public static XiamiSDKUtil getInstance() {
        return xiamiSDKUtil;
    }

    private XiamiSDKUtil() {
        initMusicPlayer();
    }

    /**
     * 初始化
     */
    private void initMusicPlayer() {
        mXiamiSDK = new XiamiSDK(TheLApp.getContext().getApplicationContext(), KEY, SECRET);
        mMusicPlayer = mXiamiSDK.createMusicPlayer();
        mMusicPlayer.setAutoDownload(true);// 自动下载
        // Auto-downloads land in root + "temp" first. The completion callback then copies them
        // into the root.
        mMusicPlayer.setAutoDownloadFilePath(TheLConstants.F_MUSIC_ROOTPATH + "temp");//下载路径
        /*下载完成回调*/
        mMusicPlayer.setOnAutoDownloadCompleteListener(new MusicPlayer.OnAutoDownloadCompleteListener() {
            @Override
            public void onDownloaded(final File file) {
                // The copy runs off the callback thread. It reads the current song at copy time
                // and saves the download as <music root>/<songId>.mp3, which setSongSimple looks
                // for.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The current song is read when the thread runs, not when the download
                        // completes. If the song changed in between, the file is saved under the
                        // newer song's id.
                        BaseSong song = mMusicPlayer.getCurrentSong();
                        if (song instanceof OnlineSong) {
                            if (!downloaded.exists()) {
                                downloaded.mkdirs();
                            }
                            // For song id 123 this is <music root>/123.mp3, the name setSongSimple
                            // strips back to "123".
                            File f = new File(downloaded.getPath().concat(File.separator).concat(String.valueOf(((OnlineSong) song).getSongId())).concat(".mp3"));
                            FileInputStream fis = null;
                            FileOutputStream fos = null;
                            try {
                                if (!f.exists()) {
                                    f.createNewFile();
                                }
                                fis = new FileInputStream(file);
                                fos = new FileOutputStream(f);
                                byte[] b = new byte[512];
                                int len;
                                // read returns -1 at end of stream, which ends the loop. It
                                // returns 0 only for an empty buffer, which a 512-byte buffer
                                // never is.
                                while ((len = fis.read(b)) > 0) {
                                    fos.write(b, 0, len);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The output stream is closed before the partly written file is
                                // deleted. The second close in finally is harmless because
                                // closeQuietly tolerates it.
                                closeQuietly(fos);
                                f.delete();
                            } finally {
                                closeQuietly(fis);
                                closeQuietly(fos);
                            }
                        }
                    }
                });
                thread.start();
            }
        });
        /*完成回调*/
        mMusicPlayer.setOnCompletionListener(new MusicPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int code) {
                // Removing the finished song means the player no longer holds it, so the next play
                // needs a fresh setSong first.
                if (mMusicPlayer.getCurrentSong() != null) {
                    mMusicPlayer.removeSong(mMusicPlayer.getCurrentSong());
                }
                Intent intent = new Intent();
                intent.setAction("com.selvidor.music");
                // Receivers read the "action" extra, and STOP is lower-case while START is
                // upper-case.
                intent.putExtra("action", STOP);
                TheLApp.getContext().sendBroadcast(intent);
            }

        });
        /*准备好*/
        mMusicPlayer.setOnPreparedListener(new MusicPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {

            }
        });

        /*错误回调*/
        mMusicPlayer.setOnErrorListener(new MusicPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int extra) {
                // The failed song is removed, but unlike completion no STOP broadcast is sent, so
                // listeners are not told playback ended.
                if (mMusicPlayer.getCurrentSong() != null) {
                    mMusicPlayer.removeSong(mMusicPlayer.getCurrentSong());
                }
            }
        });
    }

    /**
     * This copies metadata into the held song, taking the logo from the 320-size image, and then
     * chooses a local or online source.
     */
    public void setSong(OnlineSong song) {
        if (song != null && this.song != null) {
            this.song.setLogo(song.getImageUrl(320));
            this.song.setSongId(song.getSongId());
            this.song.setSongName(song.getSongName());
            this.song.setArtistName(song.getArtistName());
            setSongSimple(song);
        }
    }


    public void setSongSimple(OnlineSong song) {
        if (song != null) {
            LocalSong localSong = null;
            if (downloaded.exists()) {
                File[] downlodFileList = downloaded.listFiles();
                // Each file in the root is checked in listing order. The first non-empty match
                // wins and ends the loop.
                for (int i = 0; i < downlodFileList.length; i++) {
                    // The name is the absolute path with the music root and ".mp3" stripped, so
                    // only a file directly under the root matches the song id. A zero-length file
                    // is skipped, so the song is streamed instead.
                    String filename = downlodFileList[i].getAbsolutePath().replace(TheLConstants.F_MUSIC_ROOTPATH, "").replace(".mp3", "");
                    if (filename.equals(song.getSongId() + "")) {
                        if (downlodFileList[i].length() > 0) {
                            localSong = new LocalSong();
                            localSong.setListenFile(downlodFileList[i].getAbsolutePath());
                            break;
                        }
                    }
                }
            }
            if (localSong != null) {
                // A non-empty local copy makes the player read the file. The online song is passed
                // only when no such copy was found.
                mMusicPlayer.setSong(localSong);
            } else {
                mMusicPlayer.setSong(song);
            }
        }
    }

    public void removeSong() {
        if (mMusicPlayer.getCurrentSong() != null) {
            mMusicPlayer.removeSong(mMusicPlayer.getCurrentSong());
        }
    }

    public boolean isPlaying() {
        return mMusicPlayer.isPlaying();
    }

    /**
     * 开始播放
     */
    public void play(OnlineSong song) {
        if (song != null) {
            // The logo is copied with getLogo, not the 320-size image that setSong uses. The
            // player's song is not changed, so play resumes whatever the player already holds. A
            // null song skips the metadata copy and still plays.
            this.song.setLogo(song.getLogo());
            this.song.setSongId(song.getSongId());
            this.song.setSongName(song.getSongName());
            this.song.setArtistName(song.getArtistName());
        }
        mMusicPlayer.play();
    }

    public void play() {
        mMusicPlayer.play();
    }

    /**
     * 暂停
     */
    public void pause() {
        mMusicPlayer.pause();
    }

    public BaseSong getCurrentSong() {
        return mMusicPlayer.getCurrentSong();
    }

    /**
     * Returns the shared metadata object, so changes by the caller affect what later calls to this
     * class see.
     */
    public OnlineSong getSong() {
        return song;
    }

    public int getDuration() {
        return mMusicPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mMusicPlayer.getCurrentPosition();
    }

    public int getBufferPosition() {
        return mMusicPlayer.getBufferPosition();
    }

    public void release() {
        mMusicPlayer.release();
    }

    /**
     * Null streams are ignored and close failures are only logged, so cleanup never throws and can
     * safely run twice on the same stream.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
