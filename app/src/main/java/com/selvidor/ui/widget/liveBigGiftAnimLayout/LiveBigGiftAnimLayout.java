/*
 * Each effect adds ImageViews to this frame through addImage, placed by a gravity, and builds
 * property animators for them. It then hands them to play, which runs them together for DURATION
 * milliseconds and removes the view at the end. Star shower and coin drop share fall, which
 * scatters eight images along the top edge and staggers their drops. Effects can overlap, since
 * each call adds and removes its own views.
 */
package com.selvidor.ui.widget.liveBigGiftAnimLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvidor.R;

import java.util.Random;

/**
 * 大礼物全屏动画: balloon, crown, star shower and coin drop. Each plays over the whole screen and
 * removes its images when done.
 */
public class LiveBigGiftAnimLayout extends FrameLayout {

    private static final int DURATION = 3000;

    private Random random = new Random();

    public LiveBigGiftAnimLayout(Context context) {
        super(context);
    }

    public LiveBigGiftAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 气球从底部升起
     */
    public void playBalloon() {
        ImageView balloon = addImage(R.drawable.icn_live_big_gift_balloon, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The balloon starts at the bottom edge and moves up by the layout's height, or by 1000 px
        // before the layout has been measured.
        play(balloon, ObjectAnimator.ofFloat(balloon, View.TRANSLATION_Y, 0, -height()));
    }

    /**
     * 皇冠在中央放大
     */
    public void playCrown() {
        ImageView crown = addImage(R.drawable.icn_live_big_gift_crown, Gravity.CENTER);
        play(crown, ObjectAnimator.ofFloat(crown, View.SCALE_X, 0f, 3f), ObjectAnimator.ofFloat(crown, View.SCALE_Y, 0f, 3f));
    }

    /**
     * 星星雨
     */
    public void playStarShower() {
        fall(R.drawable.icn_live_big_gift_star);
    }

    /**
     * 金币雨
     */
    public void playCoinDrop() {
        fall(R.drawable.icn_live_big_gift_coin);
    }

    private void fall(int resId) {
        for (int i = 0; i < 8; i++) {
            ImageView image = addImage(resId, Gravity.TOP | Gravity.LEFT);
            // Random x from 0 up to the width; the max with 1 keeps the range non-zero before
            // layout, when getWidth() is still 0.
            image.setTranslationX(random.nextFloat() * Math.max(getWidth(), 1));
            ObjectAnimator drop = ObjectAnimator.ofFloat(image, View.TRANSLATION_Y, 0, height());
            // Each drop waits a random 0 to 1499 ms, so the eight images don't fall in step.
            drop.setStartDelay(random.nextInt(DURATION / 2));
            play(image, drop);
        }
    }

    private float height() {
        // Falls back to 1000 px while the layout has no height yet, as before its first layout
        // pass.
        return getHeight() > 0 ? getHeight() : 1000;
    }

    private ImageView addImage(int resId, int gravity) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return image;
    }

    private void play(final View view, Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
            }
        });
        set.start();
    }
}
