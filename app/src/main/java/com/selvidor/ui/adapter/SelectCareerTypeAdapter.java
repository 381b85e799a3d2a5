package com.selvidor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;

/**
 * One level of the career list: type 1 is the parent list, type 2 the child list. The selected row
 * is highlighted; the parent list marks it by the background, the child list by the text colour.
 */
public class SelectCareerTypeAdapter extends BaseAdapter {
    private String[] careers;
    private int type;
    private LayoutInflater mInflater;
    /**
     * -1 means no row is selected.
     */
    private int selectedPos = -1;

    public SelectCareerTypeAdapter(String[] careers, int type) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.careers = careers;
        this.type = type;
    }

    @Override
    public int getCount() {
        return careers.length;
    }

    @Override
    public Object getItem(int position) {
        return careers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_career_type_listitem, parent, false);
        }
        TextView txt_career = (TextView) convertView.findViewById(R.id.txt_career);
        txt_career.setText(careers[position]);
        boolean selected = position == selectedPos;
        if (type == 1) {
            convertView.setBackgroundResource(selected ? R.color.white : R.color.bg_gray);
        } else {
            txt_career.setTextColor(TheLApp.getContext().getResources().getColor(selected ? R.color.tab_selected : R.color.text_black));
        }
        return convertView;
    }

    /**
     * Shows another list and clears the selection.
     */
    public void refreshAdapter(String[] careers) {
        this.careers = careers;
        selectedPos = -1;
        notifyDataSetChanged();
    }

    public void refreshSelectedPos(int position) {
        selectedPos = position;
        notifyDataSetChanged();
    }
}
