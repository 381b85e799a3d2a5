/*
 * Shows a fixed header at position 0 and hands later positions to the parent adapter unchanged, so
 * msgs index 0 is never drawn and getCount still counts it.
 */
package com.selvidor.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvidor.R;
import com.selvidor.data.MomentsMsgBean;

import java.util.ArrayList;

/**
 * The message rows of MomentsMarksListAdapter under a first row (position 0, a placeholder item)
 * that leads to the marks list.
 */
public class MomentsMsgsListAdapter extends MomentsMarksListAdapter {

    public MomentsMsgsListAdapter(Activity activity, ArrayList<MomentsMsgBean> msgs) {
        super(activity, msgs);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Separate view types keep the list from handing a header view to a message row or the
     * reverse.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position > 0) {
            return super.getView(position, convertView, parent);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.moments_msgs_header, parent, false);
            // The listener is attached once at inflation, and a recycled header keeps it.
            convertView.findViewById(R.id.frame_go_to_mark).setOnClickListener((View.OnClickListener) activity);
        }
        return convertView;
    }
}
