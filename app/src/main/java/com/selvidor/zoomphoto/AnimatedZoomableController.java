package com.selvidor.zoomphoto;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.View;

/**
 * The zoom of a ZoomableDraweeView: a scale (1 to MAX_SCALE) and an offset, kept in a matrix that
 * the view draws through. Pinches and drags change it at once; zoomToPoint animates.
 */
public class AnimatedZoomableController {
    public static final float MAX_SCALE = 3f;
    private static final long DURATION_MS = 300;

    private final View mView;
    private final Matrix mTransform = new Matrix();
    private ValueAnimator mAnimator;

    public AnimatedZoomableController(View view) {
        mView = view;
    }

    public Matrix getTransform() {
        return mTransform;
    }

    public float getScaleFactor() {
        float[] values = new float[9];
        mTransform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public boolean isIdentity() {
        return mTransform.isIdentity();
    }

    /**
     * Multiplies the scale by factor around the focus point, kept within 1 and MAX_SCALE.
     */
    public void zoom(float factor, float focusX, float focusY) {
        float scale = getScaleFactor();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        mTransform.postScale(target / scale, target / scale, focusX, focusY);
        limitTranslation();
    }

    /**
     * Moves the zoomed photo; a photo at scale 1 does not move.
     */
    public void translate(float dx, float dy) {
        mTransform.postTranslate(dx, dy);
        limitTranslation();
    }

    /**
     * Animates to the given scale around the point.
     */
    public void zoomToPoint(final float scale, final float x, final float y) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float from = getScaleFactor();
        mAnimator = ValueAnimator.ofFloat(from, scale);
        mAnimator.setDuration(DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mTransform.postScale(value / getScaleFactor(), value / getScaleFactor(), x, y);
                limitTranslation();
                mView.invalidate();
            }
        });
        mAnimator.start();
    }

    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mTransform.reset();
        mView.invalidate();
    }

    /**
     * Keeps the view's frame covered: the scaled photo may not leave a gap at any edge.
     */
    private void limitTranslation() {
        float[] values = new float[9];
        mTransform.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float minX = mView.getWidth() * (1 - scale);
        float minY = mView.getHeight() * (1 - scale);
        values[Matrix.MTRANS_X] = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y]));
        mTransform.setValues(values);
    }
}
