/*
 * Item view that holds either a zoomable photo or a looping video, chosen by initView. initView
 * clears all children and builds the matching subtree. The photo methods pass through to the
 * ZoomableDraweeView only when the type is not video. For video, setActive(true) loads the URL,
 * and MyPreparedListener starts playback only if the item is still active; mVideoRunnable then
 * copies the position into the progress bar every 10 ms while isPlaying is true. setActive(false)
 * rewinds, pauses and hides the bar. On completion the video restarts from the beginning, and on
 * error the cached copy is deleted and playback stops.
 */
package com.selvidor.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.sprylab.android.widget.TextureVideoView;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.util.Utils;
import com.selvidor.util.VideoUtils;
import com.selvidor.zoomphoto.AnimatedZoomableController;
import com.selvidor.zoomphoto.ZoomableDraweeView;

public class VideoAndPhotoItemView extends RelativeLayout {

    /**
     * Any type other than TYPE_VIDEO builds the photo view.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    private Context mContext;

    private ZoomableDraweeView mPhotoView;

    private TextureVideoView mVideoView;
    private MyPreparedListener mVideoPrepareListener;
    private Handler mHandler;
    private ProgressBar mProgressBar;

    private LinearLayout mVideoLayout;
    private int mBarHeight = 0;

    //判断item是处于看台位置，使得该view的播放，必须是在active状态的时候。
    private boolean isActive = false;
    /**
     * Guards the progress-polling loop. stopPlayback clears it, and mVideoRunnable then stops
     * reposting.
     */
    private boolean isPlaying = false;

    private String mUrl;
    private int mType;

    public VideoAndPhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoAndPhotoItemView(Context context) {
        this(context, null);
    }

    public VideoAndPhotoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mContext = getContext();
    }

    /**
     * 界面复用时，第一次type只会有一个值，以后相同，除非用户或者其他因素导致界面刷新数据。
     *
     * @param type TYPE_PHOTO or TYPE_VIDEO
     */
    public VideoAndPhotoItemView initView(int type, String url) {
        // Children are rebuilt, but the mPhotoView and mVideoView fields keep references from
        // earlier binds. That is why the photo pass-through methods check mType as well as null.
        mType = type;
        mUrl = url;
        removeAllViews();
        if (mType == TYPE_VIDEO) {
            addVideoView();
        } else {
            addPhotoView();
        }
        return this;
    }

    protected void addPhotoView() {
        mPhotoView = new ZoomableDraweeView(mContext);
        addView(mPhotoView);
        mPhotoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) mPhotoView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public void setController(DraweeController ctrl) {
        if (mType != TYPE_VIDEO && mPhotoView != null) {
            mPhotoView.setController(ctrl);
        }
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        if (mType != TYPE_VIDEO && mPhotoView != null) {
            mPhotoView.setHierarchy(hierarchy);
        }
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        if (mType != TYPE_VIDEO && mPhotoView != null) {
            mPhotoView.setTapListener(listener);
        }
    }

    public AnimatedZoomableController getZoomableController() {
        if (mType != TYPE_VIDEO && mPhotoView != null) {
            // Returns null for video items or before any photo view exists. The cast requires that
            // the zoomable controller is an AnimatedZoomableController.
            return (AnimatedZoomableController) mPhotoView.getZoomableController();
        }
        return null;
    }

    protected void addVideoView() {
        mVideoView = new TextureVideoView(mContext);
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.video_progressbar_drawable));
        mBarHeight = Utils.dip2px(mContext, 4);
        mVideoLayout = new LinearLayout(mContext);
        mVideoLayout.setGravity(Gravity.CENTER);
        mVideoLayout.setOrientation(LinearLayout.VERTICAL);
        mVideoLayout.addView(mVideoView);
        mVideoLayout.addView(mProgressBar);
        // The video is a square the width of the screen; for example, a 1080 px wide display gives
        // 1080×1080. The 4 dp bar sits below it, and the pair is centered by the layout's gravity.
        mVideoView.setLayoutParams(new LinearLayout.LayoutParams(AppInit.displayMetrics.widthPixels, AppInit.displayMetrics.widthPixels));
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBarHeight));
        addView(mVideoLayout);
        mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Stays hidden until onPrepared starts playback.
        mProgressBar.setVisibility(INVISIBLE);
        initVideoView();
    }

    private void initVideoView() {
        // Handler and listeners are created only for a video item with a non-empty URL.
        if (mType == TYPE_VIDEO && mVideoView != null && !TextUtils.isEmpty(mUrl) && mProgressBar != null && mUrl != null) {
            mHandler = new Handler();
            mVideoPrepareListener = new MyPreparedListener();
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mVideoView != null) {
                        // Loops the video by seeking to the start and playing again.
                        mVideoView.seekTo(0);
                        mVideoView.start();
                    }
                }
            });

            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Drops the cached copy for this URL through VideoUtils, then stops playback
                    // and resets the bar.
                    VideoUtils.deleteVideoCache(mUrl);
                    stopPlayback();
                    setDefaultLayout();
                    return false;
                }
            });
        }
        // Runs even when the block above was skipped, in which case mVideoPrepareListener may
        // still be null on the first bind.
        mVideoView.setOnPreparedListener(mVideoPrepareListener);
        setDefaultLayout();
    }

    /**
     * 视频文件不存在默认显示界面
     */
    private void setDefaultLayout() {
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * 是否是看台，如果是看台，则加载或者播放视频，如果不是，终止播放
     *
     * @param active
     */
    public void setActive(boolean active) {
        // Only video items with their views built and a URL react; photo items ignore this call.
        if (mType == TYPE_VIDEO && mVideoView != null && mProgressBar != null && mUrl != null) {
            // Deactivating always stops playback, even if the item was already inactive.
            // Activating starts playback only on a false-to-true change, so repeated true calls do
            // not reload.
            if (!active) {
                isActive = active;
                stopPlayback();
            } else if (active && !isActive) {
                isActive = active;
                startPlay();
            }
        }
    }

    private void startPlay() {
        // Preparing finishes later. onPrepared checks isActive, so an item deactivated before then
        // is only rewound.
        VideoUtils.loadVideo(mVideoView, mUrl);
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(mVideoPrepareListener);
    }

    private void stopPlayback() {
        isPlaying = false;
        // Rewinds, pauses, and zeroes and hides the bar. Clearing isPlaying ends the polling loop
        // on its next tick.
        mVideoView.seekTo(0);
        mVideoView.pause();
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(INVISIBLE);
        setDefaultLayout();
    }

    class mVideoRunnable implements Runnable {

        @Override
        public void run() {
            if (isPlaying) {
                // Progress is measured in milliseconds because setMax uses getDuration. For
                // example, a 15000 ms clip at 7500 ms fills half the bar.
                mProgressBar.setProgress(mVideoView.getCurrentPosition());
                // Reposts itself every 10 ms on mHandler for as long as isPlaying stays true.
                mHandler.postDelayed(this, 10);
            }
        }
    }

    class MyPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts only if the item is still active and not already playing, with volume at half
            // on both channels.
            if (mProgressBar != null && isActive && !mVideoView.isPlaying()) {
                mp.setVolume(0.5f, 0.5f);// 设置音量
                mProgressBar.setVisibility(VISIBLE);
                mProgressBar.setMax(mVideoView.getDuration());
                mVideoView.start();
                isPlaying = true;
                mHandler.post(new mVideoRunnable());
            } else if (!isActive) {
                mVideoView.seekTo(0);
            } else {
                setDefaultLayout();
            }
        }
    }

}
