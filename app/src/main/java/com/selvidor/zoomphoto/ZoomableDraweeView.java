/*
 * Feeds every touch event to a scale detector and a gesture detector, which change an
 * AnimatedZoomableController's matrix; onDraw draws the Fresco image through that matrix. Pinches
 * and drags change the matrix at once and invalidate, while a double tap starts the controller's
 * animation, which invalidates on each frame. The controller's state also decides whether the
 * parent may take over the gesture.
 */
package com.selvidor.zoomphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco view whose photo zooms: pinch to scale, drag to move the zoomed photo, double tap to
 * zoom in or back out. A single tap goes to the tap listener.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final float DOUBLE_TAP_SCALE = 2f;

    private AnimatedZoomableController mZoomableController;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private GestureDetector.SimpleOnGestureListener mTapListener;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER makes the unzoomed photo fit inside the view, so the identity matrix shows
        // the whole photo.
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        mZoomableController = new AnimatedZoomableController(this);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoom multiplies it in: at
                // 1.5 a factor of 1.2 asks for 1.8, and anything past 3 is clamped.
                mZoomableController.zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 a drag changes nothing, which leaves the swipe to the parent.
                if (!mZoomableController.isIdentity()) {
                    // The distances are the previous position minus the new one, so they are
                    // negated to move the photo with the finger.
                    mZoomableController.translate(-distanceX, -distanceY);
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to 1; otherwise the photo zooms to 2 around the tap.
                mZoomableController.zoomToPoint(mZoomableController.getScaleFactor() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector confirms a single tap only once the double-tap timeout passes
                // without a second tap.
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        mTapListener = listener;
    }

    public AnimatedZoomableController getZoomableController() {
        return mZoomableController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A zoomed photo keeps its drags; at scale 1 a swipe may turn the pager's page.
        getParent().requestDisallowInterceptTouchEvent(!mZoomableController.isIdentity() || event.getPointerCount() > 1);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix applies only to this image drawing and is undone afterwards through the saved
        // count.
        int saveCount = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
