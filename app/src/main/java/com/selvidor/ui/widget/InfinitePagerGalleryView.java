/*
 * Shows a looping picture carousel. start stores the pictures and settings, builds one dot per
 * picture and installs an adapter that, for two or more pictures, reports Integer.MAX_VALUE pages
 * and maps each page to picture page % count. Starting in the middle of that range lets the user
 * swipe either way practically without end. A self-reposting task advances one page every
 * switchTime ms while there is more than one picture, and it is removed before each restart and on
 * detach.
 */
package com.selvidor.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.util.ImageUtils;

/**
 * 广告轮播: pictures that switch on their own and wrap around, with a dot per picture. The root view
 * of R.layout.simple_adv_header.
 */
public class InfinitePagerGalleryView extends FrameLayout {

    private ViewPager viewPager;
    private LinearLayout dots;
    /**
     * Empty until start runs, so the adapter reports no pages.
     */
    private String[] urls = new String[0];
    private String[] titles;
    private TextView titleView;
    private int focusedDot;
    private int normalDot;
    private int switchTime;
    private int height;
    private MyOnItemClickListener myOnItemClickListener;

    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one picture the task stops without rescheduling.
            if (urls.length > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, switchTime);
            }
        }
    };

    public InfinitePagerGalleryView(Context context) {
        this(context, null);
    }

    public InfinitePagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page numbers are huge in loop mode; the modulo turns them back into picture
                // indexes for the dots and the title.
                showPosition(position % urls.length);
            }
        });
    }

    /**
     * @param imageUrls    the pictures
     * @param imageResIds  unused when imageUrls is given
     * @param switchTime   ms between switches
     * @param titleView    shows titles[i] with picture i, if given
     * @param focusedDot   the dot of the picture shown
     * @param normalDot    the other dots
     * @param dotsLayout   holds the dots instead of the gallery's own row, if given
     * @param titles       a title per picture, may be shorter
     * @param height       the pictures' height in px
     * @param position     the picture shown first
     */
    public void start(Context context, String[] imageUrls, int[] imageResIds, int switchTime, TextView titleView, int focusedDot, int normalDot,
                      LinearLayout dotsLayout, String[] titles, int height, int position) {
        this.urls = imageUrls;
        this.titles = titles;
        this.titleView = titleView;
        this.focusedDot = focusedDot;
        this.normalDot = normalDot;
        this.switchTime = switchTime;
        this.height = height;
        if (dotsLayout != null) {
            // The gallery's own dot row then stays empty and the caller's layout shows the dots.
            dots = dotsLayout;
        }
        dots.removeAllViews();
        for (int i = 0; i < urls.length; i++) {
            ImageView dot = new ImageView(context);
            dot.setPadding(4, 4, 4, 4);
            dots.addView(dot);
        }
        viewPager.setAdapter(new GalleryAdapter());
        // 从中间开始，两个方向都能一直滑
        int count = urls.length > 1 ? Integer.MAX_VALUE : urls.length;
        // Starts on a page whose index is a multiple of the picture count, plus position. With 3
        // pictures count is 2147483647 and count / 2 is 1073741823, already divisible by 3, so the
        // first page is 1073741823 + position and shows picture position. With one picture count
        // is 1 and the page is just position.
        viewPager.setCurrentItem(count / 2 - (count / 2) % Math.max(urls.length, 1) + position, false);
        showPosition(position);
        // Clears any switch task from an earlier start, so a restart doesn't leave two tasks
        // advancing the pager.
        removeCallbacks(switchTask);
        postDelayed(switchTask, switchTime);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        myOnItemClickListener = listener;
    }

    /**
     * index is a picture index, not a page number; when titles is shorter than the pictures, the
     * title keeps its last text for the rest.
     */
    private void showPosition(int index) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(i == index ? focusedDot : normalDot);
        }
        if (titleView != null && titles != null && index < titles.length) {
            titleView.setText(titles[index]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating task so it doesn't keep posting after the view leaves the window.
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length > 1 ? Integer.MAX_VALUE : urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % urls.length;
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            // Asks for the picture sized to the view's current width and the height given to
            // start.
            image.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(urls[index], getWidth(), height)));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onItemClick(index);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
