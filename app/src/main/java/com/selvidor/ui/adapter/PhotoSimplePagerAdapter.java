/*
 * Supplies one zoomable photo page per URL, building a fresh view for each page the pager asks for
 * and dropping it when the page leaves.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvidor.ui.view.VideoAndPhotoItemView;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 网络大图, 可缩放
 */
public class PhotoSimplePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> picUrls;

    public PhotoSimplePagerAdapter(Context context, ArrayList<String> picUrls) {
        this.context = context;
        this.picUrls = picUrls;
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoAndPhotoItemView item = new VideoAndPhotoItemView(context).initView(VideoAndPhotoItemView.TYPE_PHOTO, picUrls.get(position));
        // The page loads through a Fresco controller built from the URL as rewritten by
        // ImageUtils, with no size given.
        item.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls.get(position)))).build());
        container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the page be rebuilt later from its URL.
        container.removeView((View) object);
    }
}
