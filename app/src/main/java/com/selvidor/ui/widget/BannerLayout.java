/*
 * Stacks a ViewPager and a text indicator in one frame. setViewUrls installs a fresh adapter that
 * builds one image view per url and reports taps with the page's zero-based position. Page
 * changes, new urls and indicator toggles all go through showPosition, which refreshes the
 * indicator's text and visibility.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播: one page per image url, with a "page/total" indicator; a tap reports the page.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private ViewPager pager;
    private TextView indicator;
    private List<String> urls = new ArrayList<String>();
    /**
     * Combined with the url count in showPosition: the indicator shows only when this is true and
     * there are at least two pages.
     */
    private boolean showIndicator = true;
    private OnBannerItemClickListener onBannerItemClickListener;

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(getResources().getColor(R.color.white));
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        showPosition(pager.getCurrentItem());
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        onBannerItemClickListener = listener;
    }

    public void setViewUrls(List<String> urls) {
        // The list is kept by reference, and the adapter reads it through this field on each call.
        this.urls = urls;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BannerLayout.this.urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                SimpleDraweeView img = new SimpleDraweeView(getContext());
                img.setImageURI(Uri.parse(BannerLayout.this.urls.get(position)));
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerItemClickListener != null) {
                            // position is the adapter's zero-based page index, so the third
                            // picture reports 2.
                            onBannerItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages built in instantiateItem are their own key objects, so they are removed
                // directly.
                container.removeView((View) object);
            }
        });
        // A new adapter starts at the first page, so the indicator is reset to match.
        showPosition(0);
    }

    private void showPosition(int position) {
        // For page index 2 of 5 urls the text reads "3/5"; with one url the text is still set but
        // hidden.
        indicator.setVisibility(showIndicator && urls.size() > 1 ? View.VISIBLE : View.GONE);
        indicator.setText((position + 1) + "/" + urls.size());
    }
}
