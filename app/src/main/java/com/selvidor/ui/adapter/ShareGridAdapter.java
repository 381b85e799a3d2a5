/*
 * Feeds a grid of share targets from two parallel lists, icon resources and labels, one cell per
 * label.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;

import java.util.List;

/**
 * The targets of the share sheet: an icon over a text each, in the grid it is set on.
 */
public class ShareGridAdapter extends BaseAdapter {
    private List<Integer> images;
    private List<String> texts;
    private LayoutInflater mInflater;

    public ShareGridAdapter(List<Integer> images, List<String> texts, GridView gridView) {
        this.images = images;
        this.texts = texts;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The label list sets the count, so images must hold at least as many entries, or getView
        // throws for the missing index.
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the label at the position, not the icon.
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are recycled without a holder; icon and label are both rewritten on every
            // bind.
            convertView = mInflater.inflate(R.layout.share_grid_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(images.get(position));
        ((TextView) convertView.findViewById(R.id.txt_item)).setText(texts.get(position));
        return convertView;
    }
}
