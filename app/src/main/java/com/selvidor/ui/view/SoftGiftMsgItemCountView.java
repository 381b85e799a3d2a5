/*
 * Horizontal row that shows a fixed leading image followed by one image per decimal digit of a
 * count. refreshCombo splits the count into digits, least significant first, and removes every
 * child after the leading one. It then adds the digit images in reverse, so they read most
 * significant first. Each digit drawable is found by name at runtime, and every child is sized to
 * 15×21 dp.
 */
package com.selvidor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SoftGiftMsgItemCountView extends LinearLayout {

    private Context mContext;

    /**
     * These are static, so all instances share them. Each init writes the same dp-derived sizes
     * again.
     */
    private static int childWidth = 0;
    private static int childHeight = 0;

    private List<Integer> nums = new ArrayList<>();

    public SoftGiftMsgItemCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public SoftGiftMsgItemCountView(Context context) {
        this(context, null);
    }

    public SoftGiftMsgItemCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        childWidth = Utils.dip2px(TheLApp.getContext(), 15);
        childHeight = Utils.dip2px(TheLApp.getContext(), 21);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView imgX = new ImageView(mContext);
        imgX.setImageResource(R.drawable.icn_live_giftnumber_x);
        addView(imgX);
        setLayout(imgX);
    }

    public void refreshCombo(int count) {
        getNums(count);
        int childCount = getChildCount();
        // Removes index 1 a total of childCount − 1 times, which leaves only the leading image at
        // index 0.
        for (int i = 1; i < childCount; i++) {
            removeView(getChildAt(1));
        }
        for (int i = 0; i < nums.size(); i++) {
            ImageView iv = new ImageView(mContext);
            // Walks nums from its end. For 305, nums is [5,0,3], so the images 3, 0 and 5 are
            // added in that order. A digit with no matching drawable (id 0) is skipped.
            if (getResourceId(nums.get(nums.size() - i - 1)) != 0) {
                iv.setImageResource(getResourceId(nums.get(nums.size() - i - 1)));
                addView(iv);
                setLayout(iv);
            }
        }
    }

    private void setLayout(ImageView img) {
        LinearLayout.LayoutParams params = new LayoutParams(childWidth, childHeight);
        img.setLayoutParams(params);
    }

    private void getNums(int count) {
        nums.clear();
        // A count of 0 or less leaves nums empty, so only the leading image remains.
        while (count > 0) {
            nums.add(count % 10);
            count /= 10;
        }
    }

    private int getResourceId(int num) {
        // getIdentifier returns 0 when no drawable with that name exists, and refreshCombo checks
        // for that.
        return mContext.getResources().getIdentifier("icn_live_giftnumber_" + num, "drawable",
                TheLApp.getContext().getPackageName());
    }
}
