/*
 * Shows a set of images as pages of a pager, each loaded through GlideLoader into a zoomable
 * PhotoView. Entries are either file names joined to dirPath or full paths when no directory is
 * given. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page
 * instead of keeping stale ones.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.loader.GlideLoader;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示大图片的适配器
 */
public class LocalPhotoSimplePagerAdapter extends PagerAdapter {
    private ArrayList<String> picUrls = new ArrayList<>();
    private GlideLoader uilImageLoader = new GlideLoader();
    private LayoutInflater mInflater;
    private String dirPath;

    /**
     * Each entry is joined to dirPath with the platform separator, so a directory "/a/b" and entry
     * "c.jpg" load "/a/b/c.jpg"; the list is kept by reference.
     */
    public LocalPhotoSimplePagerAdapter(final String dirPath, final ArrayList<String> picUrls) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dirPath = dirPath;
        this.picUrls = picUrls;
    }

    public LocalPhotoSimplePagerAdapter(final ArrayList<String> picUrls) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dirPath = null;
        this.picUrls = picUrls;
    }

    @Override
    public int getItemPosition(final Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The page is inflated without attaching, then added to the container at full size. The
        // view itself is returned as the page key, which isViewFromObject compares by identity.
        final View convertView = mInflater.inflate(R.layout.local_photo_pager_item, container, false);
        final PhotoView imgProduct = (PhotoView) convertView.findViewById(R.id.img_thumb);
        if (dirPath != null) {
            uilImageLoader.displayImage(dirPath + File.separator + picUrls.get(position), imgProduct, false);
        } else {
            uilImageLoader.displayImage(picUrls.get(position), imgProduct, false);
        }

        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The key returned by instantiateItem is the page view, so it can be removed directly.
        container.removeView((View) object);
    }
}
