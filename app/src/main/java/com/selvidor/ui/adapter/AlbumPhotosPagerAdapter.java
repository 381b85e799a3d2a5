/*
 * Pages through album items, each either a url string or a MyImageBean whose picUrl is used.
 * instantiateItem builds one VideoAndPhotoItemView per page: a video for urls ending in ".mp4",
 * otherwise a photo loaded through Fresco. setPrimaryItem and destroyItem keep at most one page
 * active, the one being shown.
 */
package com.selvidor.ui.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvidor.data.MyImageBean;
import com.selvidor.ui.view.VideoAndPhotoItemView;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 相册大图: the items are photo urls or MyImageBeans; an ".mp4" item is an album video, which plays
 * while its page is the one shown.
 */
public class AlbumPhotosPagerAdapter extends PagerAdapter {
    /**
     * Held by reference; after refreshAdapter the pager sees the new list only once
     * notifyDataSetChanged is called.
     */
    private ArrayList<?> photos;
    private VideoAndPhotoItemView activeItem;

    public AlbumPhotosPagerAdapter(ArrayList<?> photos) {
        refreshAdapter(photos);
    }

    public void refreshAdapter(ArrayList<?> photos) {
        this.photos = photos;
    }

    private String getUrl(int position) {
        Object photo = photos.get(position);
        // Any item that is not a MyImageBean is cast to String.
        return photo instanceof MyImageBean ? ((MyImageBean) photo).picUrl : (String) photo;
    }

    @Override
    public int getItemPosition(Object object) {
        // 删除照片后所有页面重建
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = getUrl(position);
        VideoAndPhotoItemView item = new VideoAndPhotoItemView(container.getContext());
        if (url.endsWith(".mp4")) {
            item.initView(VideoAndPhotoItemView.TYPE_VIDEO, url);
        } else {
            item.initView(VideoAndPhotoItemView.TYPE_PHOTO, url);
            // Only photos get a controller, and their url passes through buildNetPictureUrl first.
            item.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(ImageUtils.buildNetPictureUrl(url))).build());
        }
        container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return item;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page; the check switches pages only when
        // the shown page actually changes.
        if (activeItem != object) {
            if (activeItem != null) {
                activeItem.setActive(false);
            }
            activeItem = (VideoAndPhotoItemView) object;
            activeItem.setActive(true);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A page removed while shown is deactivated and forgotten first, so no removed page stays
        // marked active.
        if (activeItem == object) {
            activeItem.setActive(false);
            activeItem = null;
        }
        container.removeView((View) object);
    }
}
