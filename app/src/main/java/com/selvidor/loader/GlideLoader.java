package com.selvidor.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 本地图片加载: a path on the device (or a file/content URI) into an ImageView, through Glide.
 */
public class GlideLoader {

    /**
     * @param isThumb true for a small cell (cropped to fill it), false for a whole photo (fitted)
     */
    public void displayImage(String path, ImageView imageView, boolean isThumb) {
        if (isThumb) {
            Glide.with(imageView.getContext()).load(path).centerCrop().into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(path).fitCenter().into(imageView);
        }
    }

    /**
     * Decodes the image at the given size in pixels, cropped to fill it.
     */
    public void displayImage(String path, ImageView imageView, int width, int height) {
        Glide.with(imageView.getContext()).load(path).override(width, height).centerCrop().into(imageView);
    }
}
