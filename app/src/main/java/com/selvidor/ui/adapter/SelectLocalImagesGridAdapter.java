/*
 * Backs a photo picker grid in which position 0 always shows a camera tile and every other
 * position shows a local image with a select toggle. Each image path is either the list entry
 * itself or the entry joined to a folder path, chosen by isAllPhotos. The selection list passed in
 * is edited in place when a toggle is clicked, and the hosting SelectLocalImagesActivity is then
 * told to refresh its count. One value derived from the screen width sets both each cell's height
 * and the requested image size.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.loader.GlideLoader;
import com.selvidor.ui.activity.SelectLocalImagesActivity;
import com.selvidor.util.Utils;

import java.io.File;
import java.util.List;

public class SelectLocalImagesGridAdapter extends BaseAdapter {
    private Context context;
    private DisplayMetrics dm = TheLApp.getContext().getApplicationContext().getResources().getDisplayMetrics();
    /**
     * Cell edge in pixels: screen width minus the 12dp value, split across three columns. For
     * example, with a 1080px screen and dip2px returning 36, this gives (1080 - 36) / 3 = 348.
     */
    private int size = (dm.widthPixels - Utils.dip2px(TheLApp.getContext(), 12)) / 3;
    private LayoutInflater mInflater;
    private List<String> mImgs;
    /**
     * Clicks may add a photo only while the selected count differs from this value, so the list
     * should start at or below the limit.
     */
    private int selectAmountLimit;
    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    private List<String> mSelectedImgUrls;

    /**
     * 图片的文件夹路径
     */
    private String mDirPath;
    /**
     * Each type constant also serves as a position: position 0 is the camera tile and any other
     * position is a photo.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;
    private GlideLoader uilImageLoader = new GlideLoader();
    private boolean isAllPhotos = false;

    /**
     * Kept as a field but reset at the start of every getView call, so no state carries over
     * between rows.
     */
    private HoldView holdView = null;

    /**
     * Both lists are stored by reference: selection changes made here are visible to the caller's
     * list. The context must be a SelectLocalImagesActivity because the click handler casts it to
     * that type.
     */
    public SelectLocalImagesGridAdapter(Context context, List<String> mDatas, String dirPath, int selectAmountLimit,
                                        List<String> mSelectedImgUrls, boolean isAllPhotos) {
        this.selectAmountLimit = selectAmountLimit;
        this.context = context;
        this.mDirPath = dirPath;
        this.mImgs = mDatas;
        this.mSelectedImgUrls = mSelectedImgUrls;
        this.isAllPhotos = isAllPhotos;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count includes position 0. The entry at mImgs index 0 is never drawn as a photo
        // because that position renders the camera tile.
        return mImgs.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 yields an empty string in place of a path.
        return position == TYPE_CAMERA ? "" : mImgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position == TYPE_CAMERA) {
            return 0;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holdView = null;
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            // The camera tile is inflated fresh each time, so a recycled view is never reused for
            // it.
            convertView = mInflater.inflate(R.layout.select_local_images_grid_item, parent, false);
            // The null tag marks this view as having no holder, so if the list later recycles it
            // into a photo position, the null check below inflates a new view.
            convertView.setTag(null);
            ImageView id_item_image = convertView.findViewById(R.id.id_item_image);
            id_item_image.setImageResource(R.drawable.btn_post_album_camera_s);
            convertView.findViewById(R.id.id_item_select).setVisibility(View.GONE);
        } else if (type == TYPE_NORMAL) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.select_local_images_grid_item, parent, false);
                holdView = new HoldView(convertView);
            } else {
                holdView = (HoldView) convertView.getTag();
                // A null tag means the recycled view was a camera tile. Inflating again here
                // prevents the camera icon and its hidden toggle from showing up in a photo cell.
                if (holdView == null) {
                    convertView = mInflater.inflate(R.layout.select_local_images_grid_item, parent, false);
                    holdView = new HoldView(convertView);
                }
            }

            // 设置图片
            if (!TextUtils.isEmpty(mImgs.get(position))) {
                // With isAllPhotos the entry is already a full path. Otherwise it is a file name
                // under mDirPath, e.g. "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg".
                String path;
                if (isAllPhotos) {
                    path = mImgs.get(position);
                } else {
                    path = mDirPath + File.separator + mImgs.get(position);
                }
                uilImageLoader.displayImage(path, holdView.id_item_image, size, size);

                // Made visible again because the view may have come from a state where the toggle
                // was hidden.
                holdView.id_item_select.setVisibility(View.VISIBLE);
                // 设置图片
                if (mSelectedImgUrls.contains(path)) // 已经选择过该图片
                {
                    // The match is against the full path, so mSelectedImgUrls must hold paths in
                    // the same form built above.
                    holdView.id_item_select.setImageResource(R.drawable.pictures_selected);
                    holdView.id_item_image.setColorFilter(Color.parseColor("#55000000"));
                } else // 未选择该图片
                {
                    holdView.id_item_select.setImageResource(R.drawable.picture_unselected);
                    holdView.id_item_image.setColorFilter(null);
                }
                // The path travels to the click listener through the tag, so the listener always
                // acts on the row currently bound to this view.
                holdView.id_item_select.setTag(path);
            }

            // The listener is replaced on every bind. It updates the icon and overlay directly
            // instead of calling notifyDataSetChanged.
            holdView.id_item_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    // 已经选择过该图片
                    if (mSelectedImgUrls.contains(url)) {
                        ((ImageView) v).setImageResource(R.drawable.picture_unselected);
                        ((ImageView) ((RelativeLayout) v.getParent()).findViewById(R.id.id_item_image)).setColorFilter(null);
                        // The shared list is edited before the activity refreshes, so the activity
                        // reads the new count.
                        mSelectedImgUrls.remove(url);
                        ((SelectLocalImagesActivity) context).refreshSelectedAmount();
                    } else { // 未选择该图片
                        // For example, with a limit of 9 and 9 already selected, the click is
                        // ignored and nothing changes.
                        if (mSelectedImgUrls.size() != selectAmountLimit) {
                            ((ImageView) v).setImageResource(R.drawable.pictures_selected);
                            ((ImageView) ((RelativeLayout) v.getParent()).findViewById(R.id.id_item_image)).setColorFilter(Color.parseColor("#55000000"));
                            mSelectedImgUrls.add(url);
                            ((SelectLocalImagesActivity) context).refreshSelectedAmount();
                        }
                    }
                }
            });
        }
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
        // The height is forced to the cell edge only when parameters exist and differ, which
        // avoids setting them again on every bind.
        if (layoutParams != null && layoutParams.height != size) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == TYPE_CAMERA) {
            return TYPE_CAMERA;
        }
        return TYPE_NORMAL;
    }

    /**
     * Looks up both image views once and stores itself as the view's tag. getView relies on that
     * tag to recognise a reusable photo cell.
     */
    class HoldView {
        ImageView id_item_image;
        ImageView id_item_select;

        HoldView(View itemView) {
            id_item_image = itemView.findViewById(R.id.id_item_image);
            id_item_select = itemView.findViewById(R.id.id_item_select);
            itemView.setTag(this);
        }
    }
}
