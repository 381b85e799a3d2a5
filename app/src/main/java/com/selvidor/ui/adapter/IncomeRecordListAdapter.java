/*
 * Binds IncomeRecord rows to record_listitem views for a ListView, reusing recycled rows through a
 * cached HoldView. Each row shows the description, time, signed gem change and resulting balance.
 * The date line appears only where a record's showHeader flag is set, so grouping by day depends
 * on how the list's builder filled that flag in.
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
import com.selvidor.data.IncomeRecord;

import java.util.ArrayList;

/**
 * 收益记录: one row per gem change, with the date as a header over the first row of each day.
 */
public class IncomeRecordListAdapter extends BaseAdapter {
    /**
     * Held by reference; changes to the list show after notifyDataSetChanged.
     */
    private ArrayList<IncomeRecord> incomeRecords;
    private LayoutInflater mInflater;

    public IncomeRecordListAdapter(ArrayList<IncomeRecord> incomeRecords) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.incomeRecords = incomeRecords;
    }

    @Override
    public int getCount() {
        return incomeRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return incomeRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // New rows are inflated once and their views cached in the tag; recycled rows reuse that
        // cache.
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

        IncomeRecord incomeRecord = incomeRecords.get(position);
        // Set both ways because a recycled row may have been a header row.
        holdView.txt_date.setVisibility(incomeRecord.showHeader ? View.VISIBLE : View.GONE);
        holdView.txt_date.setText(incomeRecord.date);
        holdView.txt_desc.setText(incomeRecord.description);
        holdView.txt_time.setText(incomeRecord.time);
        // Two decimals in the default locale, with "+" only for gains: 3.5 gives "+3.50", -2 gives
        // "-2.00", and 0 gives "0.00".
        holdView.txt_delta.setText((incomeRecord.gemDelta > 0 ? "+" : "") + String.format("%.2f", incomeRecord.gemDelta));
        // The balance goes into the record_balance string as already formatted text.
        holdView.txt_balance.setText(TheLApp.getContext().getString(R.string.record_balance, String.format("%.2f", incomeRecord.gem)));
        return convertView;
    }

    class HoldView {
        TextView txt_date;
        TextView txt_desc;
        TextView txt_time;
        TextView txt_delta;
        TextView txt_balance;
    }
}
