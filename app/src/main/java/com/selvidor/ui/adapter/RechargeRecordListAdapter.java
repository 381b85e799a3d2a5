/*
 * Shows gold recharge and spending records, one row per record. The adapter does no grouping by
 * day itself; it only follows each record's showHeader flag to show or hide the date above a row.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.RechargeRecord;

import java.util.ArrayList;

/**
 * 充值消费记录: one row per gold change, with the date as a header over the first row of each day.
 */
public class RechargeRecordListAdapter extends BaseAdapter {
    private ArrayList<RechargeRecord> rechargeRecords;
    private LayoutInflater mInflater;

    public RechargeRecordListAdapter(ArrayList<RechargeRecord> rechargeRecords) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rechargeRecords = rechargeRecords;
    }

    @Override
    public int getCount() {
        return rechargeRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return rechargeRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.record_listitem, parent, false);
            holdView = new HoldView();
            holdView.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            holdView.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
            holdView.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holdView.txt_delta = (TextView) convertView.findViewById(R.id.txt_delta);
            holdView.txt_balance = (TextView) convertView.findViewById(R.id.txt_balance);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        RechargeRecord rechargeRecord = rechargeRecords.get(position);
        // Visibility is set on every bind, and the date text even when hidden, so a recycled row
        // never keeps the previous record's header.
        holdView.txt_date.setVisibility(rechargeRecord.showHeader ? View.VISIBLE : View.GONE);
        holdView.txt_date.setText(rechargeRecord.date);
        holdView.txt_desc.setText(rechargeRecord.description);
        holdView.txt_time.setText(rechargeRecord.time);
        // Only positive deltas gain a plus sign, and negatives already carry their minus; e.g. 50
        // shows "+50", -20 shows "-20" and 0 shows "0".
        holdView.txt_delta.setText((rechargeRecord.goldDelta > 0 ? "+" : "") + rechargeRecord.goldDelta);
        // The balance is turned to text first and goes into the record_balance format string as
        // its argument.
        holdView.txt_balance.setText(TheLApp.getContext().getString(R.string.record_balance, String.valueOf(rechargeRecord.gold)));
        return convertView;
    }

    /**
     * Row views looked up once at inflation and kept in the row's tag.
     */
    class HoldView {
        TextView txt_date;
        TextView txt_desc;
        TextView txt_time;
        TextView txt_delta;
        TextView txt_balance;
    }
}
