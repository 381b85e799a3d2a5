// Stand-in for ru.noties Scrollable: stacks its children and scrolls them together up to the draggable view, handing further scrolling to the content.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Children are measured as in a FrameLayout and laid out one below the other. The layout scrolls
 * from 0 to its maximum, the top of the draggable view, so that view then sits at the top. A drag
 * that starts on the draggable view always moves the layout; elsewhere a downward drag moves it
 * only once the content can't scroll up. A fling past the maximum goes on in the content through
 * the OnFlingOverListener.
 */
public class ScrollableLayout extends FrameLayout {

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private OnScrollChangedListener onScrollChangedListener;
    private VelocityTracker velocityTracker;
    private int maxScrollY;
    private float downY;
    private float lastY;
    private boolean downOnDraggable;
    private boolean dragging;
    private boolean flinging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setDraggableView(View view) {
        draggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        onFlingOverListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), childTop, getPaddingLeft() + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                childTop += child.getMeasuredHeight();
            }
        }
        maxScrollY = 0;
        if (draggableView != null) {
            for (View view = draggableView; view != this && view != null; view = (View) view.getParent()) {
                maxScrollY += view.getTop();
            }
        }
        scrollTo(0, getScrollY());
    }

    /**
     * Keeps y between 0 and the maximum scroll and tells the listener.
     */
    @Override
    public void scrollTo(int x, int y) {
        int oldY = getScrollY();
        int newY = Math.max(0, Math.min(y, maxScrollY));
        super.scrollTo(0, newY);
        if (newY != oldY && onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(newY, oldY, maxScrollY);
        }
    }

    @Override
    public void computeScroll() {
        if (!flinging) {
            return;
        }
        if (!scroller.computeScrollOffset()) {
            flinging = false;
            return;
        }
        int y = scroller.getCurrY();
        if (y >= maxScrollY && scroller.getFinalY() > maxScrollY) {
            flinging = false;
            scrollTo(0, maxScrollY);
            int distanceLeft = scroller.getFinalY() - y;
            long timeLeft = scroller.getDuration() - scroller.timePassed();
            scroller.abortAnimation();
            if (onFlingOverListener != null) {
                onFlingOverListener.onFlingOver(distanceLeft, Math.max(0, timeLeft));
            }
        } else {
            scrollTo(0, y);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                downOnDraggable = isOnDraggableView(event);
                dragging = false;
                if (flinging) {
                    flinging = false;
                    scroller.abortAnimation();
                }
                trackVelocity(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop && shouldDrag(dy)) {
                    dragging = true;
                    lastY = event.getY();
                }
                trackVelocity(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has taken this down already.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && shouldDrag(dy)) {
                    dragging = true;
                    lastY = event.getY();
                }
                if (dragging) {
                    scrollTo(0, getScrollY() - (int) (event.getY() - lastY));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(event);
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        flinging = true;
                        scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, Integer.MAX_VALUE);
                        postInvalidateOnAnimation();
                    }
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * @param dy the finger's move since it went down, positive downward
     */
    private boolean shouldDrag(float dy) {
        if (dy < 0) {
            return getScrollY() < maxScrollY;
        }
        return getScrollY() > 0 && (downOnDraggable || canScrollVerticallyDelegate == null
                || !canScrollVerticallyDelegate.canScrollVertically(-1));
    }

    private boolean isOnDraggableView(MotionEvent event) {
        if (draggableView == null || !draggableView.isShown()) {
            return false;
        }
        int[] location = new int[2];
        draggableView.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + draggableView.getWidth()
                && y >= location[1] && y < location[1] + draggableView.getHeight();
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
