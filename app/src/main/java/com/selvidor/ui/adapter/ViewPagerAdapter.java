/*
 * Pages through a fixed list of prebuilt views, adding each to the pager when needed and removing
 * it when it leaves.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 一组已建好的页面
 */
public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;
    private Context context;

    public ViewPagerAdapter(ArrayList<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same instance is added each time, so destroyItem must have removed it first; a view
        // that still has a parent cannot be added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
