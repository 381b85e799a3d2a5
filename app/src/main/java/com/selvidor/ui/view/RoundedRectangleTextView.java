/*
 * Text view that paints its background as a rounded rectangle with 8-pixel corner radii, in a
 * color that can be changed at runtime. Both constructors call drawDefaultBGColor to install the
 * ShapeDrawable. onDraw and the inner shape share mRect and resize it to the view's width and
 * height, so the rectangle follows size changes. setCenterViewBGColor does not request a redraw,
 * so a new color shows the next time the background is drawn.
 */
package com.selvidor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * Draws its background as a rounded rectangle in mColor through MyShape. The rectangle's size
 * comes from the view's current size when the shape is drawn, not from the drawable's bounds.
 */
public class RoundedRectangleTextView extends TextView {

    /**
     * Created once and reused; later calls to drawDefaultBGColor only swap its shape.
     */
    private ShapeDrawable mShapeDrawable;

    /**
     * ARGB color read by MyShape on every draw until setCenterViewBGColor replaces it.
     */
    private int mColor = 0xFFFFFF00;

    /**
     * Shared by onDraw and MyShape. Left and top stay 0, so the rectangle runs from the view's own
     * origin to its width and height.
     */
    private RectF mRect;

    private static final String TAG = RoundedRectangleTextView.class.getName();

    /**
     * 椭圆的粗略系数
     */
    private static final float ELLIPSIZE_COEFFICIENT = 12f;

    public RoundedRectangleTextView(Context context) {
        super(context);
        // Ensures onDraw runs, which also keeps mRect sized to the view.
        setWillNotDraw(false);

        drawDefaultBGColor();
        Log.d(TAG, "__________________ PatchView_New().1 _____________________");
    }

    public RoundedRectangleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        drawDefaultBGColor();
        Log.d(TAG, "__________________ PatchView_New().2 _____________________");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mRect == null) {
            mRect = new RectF();
        }
        // Size is taken from the layout edges. For example, left 10 and right 110 give right =
        // 100.
        mRect.right = this.getRight() - this.getLeft();
        mRect.bottom = this.getBottom() - this.getTop();

    }

    private class MyShape extends Shape {
        @Override
        public void draw(Canvas canvas, Paint paint) {
            // The color is read at draw time, so the latest setCenterViewBGColor value is used.
            paint.setColor(mColor);
            Log.d(TAG, "__________________ draw() _____________________ mRect = " + mRect);
            if (mRect == null) {
                mRect = new RectF();
            }
            mRect.right = getRight() - getLeft();
            mRect.bottom = getBottom() - getTop();
            canvas.drawRoundRect(mRect, 8.0f, 8.0f, paint);
        }
    }

    public void drawDefaultBGColor() {
        if (mShapeDrawable == null) {
            mShapeDrawable = new ShapeDrawable();
        }
        // A fresh MyShape is set on each call, but the drawable itself is kept.
        mShapeDrawable.setShape(new MyShape());
        this.setBackgroundDrawable(mShapeDrawable);
    }

    public void setCenterViewBGColor(int color) {
        Log.d(TAG, "__________________ setCenterViewBGColor() _____________________" + color);
        mColor = color;
    }

}
