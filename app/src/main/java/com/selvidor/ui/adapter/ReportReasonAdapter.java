/*
 * Shows report reasons as a single-choice list, reusing the contact row layout with the portrait
 * hidden. Each reason string goes into the nickname view. Only the row whose index equals the
 * stored selection gets the selected icon. select() stores an index and calls
 * notifyDataSetChanged, so visible rows rebind their icons.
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
import com.selvidor.util.Utils;

public class ReportReasonAdapter extends BaseAdapter {
    private String[] reasons;
    private LayoutInflater mInflater;
    /**
     * -1 matches no row, so nothing appears selected until select() is called.
     */
    private int selected = -1;

    public ReportReasonAdapter(String[] reasons) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons.length;
    }

    @Override
    public Object getItem(int position) {
        return reasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_contact_listitem, parent, false);
            // Padding (13dp on the sides, 18dp top and bottom) and the white background are
            // applied once at inflation; recycled rows keep them.
            convertView.setPadding(Utils.dip2px(TheLApp.getContext(), 13), Utils.dip2px(TheLApp.getContext(), 18),
                    Utils.dip2px(TheLApp.getContext(), 13), Utils.dip2px(TheLApp.getContext(), 18));
            convertView.setBackgroundColor(0xffffffff);
            holdView = new HoldView();

            holdView.selection_box = (ImageView) convertView.findViewById(R.id.selection_box);
            holdView.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            // Nothing here makes the portrait visible again, so recycled rows keep it hidden.
            holdView.portrait.setVisibility(View.GONE);
            holdView.nickname = (TextView) convertView.findViewById(R.id.nickname);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.nickname.setText(reasons[position]);
        // Both icons are set on every bind, so a recycled row never keeps the previous row's mark.
        if (position == selected) {
            holdView.selection_box.setImageResource(R.drawable.icn_selected);
        } else {
            holdView.selection_box.setImageResource(R.drawable.icn_selection);
        }
        return convertView;
    }

    /**
     * Any int is accepted; an index outside the list leaves every row showing the unselected icon.
     */
    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    class HoldView {
        ImageView selection_box;

        ImageView portrait;

        TextView nickname;
    }
}
