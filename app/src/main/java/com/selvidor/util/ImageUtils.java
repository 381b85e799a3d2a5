package com.selvidor.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageUtils {

    /**
     * A network picture scaled by the image host: the URL with "w" and "h" (pixels) as query
     * parameters. Empty and local (non-http) URLs come back unchanged, null as "".
     */
    public static String buildNetPictureUrl(String url, float width, float height) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return buildNetPictureUrl(url);
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "w=" + Math.round(width) + "&h=" + Math.round(height);
    }

    /** The picture at full size: the URL unchanged, null as "". */
    public static String buildNetPictureUrl(String url) {
        return url == null ? "" : url;
    }

    /** A unique file name for a new photo. */
    public static String getPicName() {
        return UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /** [width, height] of the picture, read from its bounds only; empty when it can't be decoded. */
    public static List<Integer> measurePicWidthAndHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        List<Integer> wh = new ArrayList<Integer>();
        if (options.outWidth > 0 && options.outHeight > 0) {
            wh.add(options.outWidth);
            wh.add(options.outHeight);
        }
        return wh;
    }
}
