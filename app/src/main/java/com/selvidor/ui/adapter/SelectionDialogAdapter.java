/*
 * Feeds the rows of a list dialog from a string array, colouring the last row with the
 * tab_selected colour when asked and putting an optional icon from a parallel array before each
 * text. Colour and icon visibility are set on every bind because rows are recycled.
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

/**
 * The rows of a plain selection dialog; with setLastItemColor the last row (e.g. delete) is red.
 * The icons, when given, go left of the text.
 */
public class SelectionDialogAdapter extends BaseAdapter {
    private String[] array;
    private int[] icons;
    private boolean setLastItemColor;
    private LayoutInflater mInflater;

    public SelectionDialogAdapter(String[] array, boolean setLastItemColor) {
        this(array, null, setLastItemColor);
    }

    /**
     * Package-private, so the icon form is reachable only from this package, as
     * SelectionDialogWithIconAdapter does.
     */
    SelectionDialogAdapter(String[] array, int[] icons, boolean setLastItemColor) {
        this.array = array;
        this.icons = icons;
        this.setLastItemColor = setLastItemColor;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.selection_dialog_item, parent, false);
        }
        TextView txt_item = (TextView) convertView.findViewById(R.id.txt_item);
        txt_item.setText(array[position]);
        // Only the last position qualifies; e.g. with three items and the flag on, position 2 gets
        // the highlight colour and positions 0 and 1 stay black.
        boolean red = setLastItemColor && position == array.length - 1;
        txt_item.setTextColor(TheLApp.getContext().getResources().getColor(red ? R.color.tab_selected : R.color.text_black));
        ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
        // An icons array shorter than the text array leaves the later rows without an icon instead
        // of failing.
        if (icons != null && position < icons.length) {
            img_icon.setImageResource(icons[position]);
            img_icon.setVisibility(View.VISIBLE);
        } else {
            img_icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
