// Stand-in for the Xiami music SDK: plays a song's listen file with Android's MediaPlayer.
package com.xiami.sdk;

import android.media.MediaPlayer;
import android.util.Log;

import com.xiami.sdk.entities.BaseSong;

import java.io.File;
import java.io.IOException;

/**
 * Auto-download: nothing is downloaded here, so the auto-download listener is never called; the
 * catalogue's songs stream from the music host.
 */
public class MusicPlayer {

    private static final String TAG = "MusicPlayer";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private BaseSong currentSong;
    private boolean preparing;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int bufferPercent;
    private boolean autoDownload;
    private String autoDownloadFilePath;
    private OnAutoDownloadCompleteListener onAutoDownloadCompleteListener;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;

    MusicPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparing = false;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(0);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(what, extra);
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setAutoDownloadFilePath(String path) {
        autoDownloadFilePath = path;
    }

    public void setOnAutoDownloadCompleteListener(OnAutoDownloadCompleteListener listener) {
        onAutoDownloadCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Makes the song current, stopping the one before, and starts playing it.
     */
    public void setSong(BaseSong song) {
        mediaPlayer.reset();
        preparing = false;
        prepared = false;
        playWhenPrepared = false;
        bufferPercent = 0;
        currentSong = song;
        play();
    }

    public BaseSong getCurrentSong() {
        return currentSong;
    }

    public void removeSong(BaseSong song) {
        if (song == currentSong) {
            setSong(null);
        }
    }

    /**
     * Starts or resumes the current song, preparing its listen file first; a song without one
     * reports an error.
     */
    public void play() {
        if (currentSong == null) {
            return;
        }
        playWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
        } else if (!preparing) {
            String listenFile = currentSong.getListenFile();
            if (listenFile == null || listenFile.isEmpty()) {
                reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                return;
            }
            try {
                mediaPlayer.setDataSource(listenFile);
                // A file on the device is all there from the start.
                bufferPercent = new File(listenFile).exists() ? 100 : 0;
                preparing = true;
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, "cannot open " + listenFile, e);
                reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPosition() {
        return getDuration() * bufferPercent / 100;
    }

    public void release() {
        currentSong = null;
        prepared = false;
        preparing = false;
        mediaPlayer.release();
    }

    private void reportError(int what, int extra) {
        preparing = false;
        prepared = false;
        if (onErrorListener != null) {
            onErrorListener.onError(what, extra);
        }
    }

    public interface OnAutoDownloadCompleteListener {
        void onDownloaded(File file);
    }

    public interface OnCompletionListener {
        /**
         * @param code 0 when the song played to its end
         */
        void onCompletion(int code);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        void onError(int errorCode, int extra);
    }
}
