/*
 * Lists local image folders for a picker. Each row shows the folder's first image as a thumbnail,
 * its name, its image count with a 张 suffix and a mark on the selected folder. Rows are reused
 * through the HoldView tag. refreshList only stores the new selected index, so the caller must
 * refresh the list for the mark to move.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.ImageFolderBean;
import com.selvidor.loader.GlideLoader;

import java.util.List;

public class SelectLocalDirsAdapter extends BaseAdapter {
    private List<ImageFolderBean> mDirs;
    private LayoutInflater mInflater;
    /**
     * One loader instance serves every row.
     */
    private GlideLoader uilImageLoader = new GlideLoader();

    /**
     * Index into mDirs of the marked folder; by default, before the constructor sets it, it is 0,
     * the first folder.
     */
    private int selectPosition = 0;

    public SelectLocalDirsAdapter(List<ImageFolderBean> mDatas, int selectPosition) {
        this.mDirs = mDatas;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectPosition = selectPosition;
    }

    /**
     * Does not notify the list; visible rows keep their old mark until the adapter is refreshed.
     */
    public void refreshList(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return mDirs.size();
    }

    @Override
    public Object getItem(int position) {
        return mDirs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_dir_item, parent, false);
            holdView = new HoldView();
            holdView.id_dir_item_image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            holdView.id_dir_item_name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
            holdView.id_dir_item_count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
            holdView.id_selected = (ImageView) convertView.findViewById(R.id.id_selected);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        ImageFolderBean bean = mDirs.get(position);
        // The thumbnail is loaded again on every bind, replacing whatever a recycled row showed.
        uilImageLoader.displayImage(bean.getFirstImagePath(), holdView.id_dir_item_image, true);
        holdView.id_dir_item_name.setText(bean.getName());
        // Count followed by the 张 suffix, e.g. 12 becomes "12张".
        holdView.id_dir_item_count.setText(bean.getCount() + "张");
        // INVISIBLE rather than GONE keeps the mark's space, so rows do not shift when the
        // selection moves.
        if (position == selectPosition) {
            holdView.id_selected.setVisibility(View.VISIBLE);
        } else {
            holdView.id_selected.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class HoldView {
        ImageView id_dir_item_image;
        TextView id_dir_item_name;
        TextView id_dir_item_count;
        ImageView id_selected;
    }
}
