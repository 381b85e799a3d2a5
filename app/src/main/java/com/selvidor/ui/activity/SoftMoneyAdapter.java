/*
 * Binds a list of gold packages to grid cells. Each cell shows the package's gold amount and its
 * price, both formatted through string resources, and recycled cells keep their views in a
 * HoldView tag.
 */
package com.selvidor.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.SoftGold;

import java.util.List;

/**
 * 软妹币套餐: one grid cell per gold package, its gold and its price.
 */
public class SoftMoneyAdapter extends BaseAdapter {
    private Context context;
    private List<SoftGold> goldList;
    private LayoutInflater mInflater;

    public SoftMoneyAdapter(Context context, List<SoftGold> goldList) {
        this.context = context;
        // The list is stored as given, so changes the caller makes show up after it notifies this
        // adapter.
        this.goldList = goldList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goldList.size();
    }

    @Override
    public Object getItem(int position) {
        return goldList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A new cell is inflated and given a HoldView only when none is being recycled. A recycled
        // cell reuses the HoldView stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.soft_money_grid_item, parent, false);
            holdView = new HoldView();
            holdView.txt_gold = (TextView) convertView.findViewById(R.id.txt_gold);
            holdView.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        SoftGold softGold = goldList.get(position);
        // Amounts above 1 use the plural string and anything else uses the singular; 60 gives
        // soft_moneys and 1 or 0 gives soft_money.
        if (softGold.gold > 1) {
            holdView.txt_gold.setText(context.getString(R.string.soft_moneys, softGold.gold));
        } else {
            holdView.txt_gold.setText(context.getString(R.string.soft_money, softGold.gold));
        }
        // The price is passed to price_show as it is, with no formatting here.
        holdView.txt_price.setText(context.getString(R.string.price_show, softGold.price));
        return convertView;
    }

    /**
     * Holds the two text views of one cell so that rebinding does not look them up again.
     */
    class HoldView {
        TextView txt_gold;
        TextView txt_price;
    }
}
