/*
 * Shows an adapter's items two to a row on a list view by wrapping the adapter in RowAdapter, so
 * the list sees one row per pair of items. Each row is a horizontal LinearLayout holding the two
 * item views at equal width. RowAdapter relays change notices from the wrapped adapter. Clicks are
 * handled per cell and reported through the listener kept by PLA_AdapterView.
 */
package com.selvidor.ui.widget.waterfull;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.selvidor.ui.widget.waterfull.internal.PLA_AbsListView;

/**
 * 瀑布流: the items of the adapter laid out two to a row. Positions given to the item-click
 * listener count the header views, as in a list view.
 */
public class MultiColumnListView extends PLA_AbsListView {

    private static final int COLUMNS = 2;

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter stays null so the list can be cleared. Any other adapter is wrapped, so
        // the list's getCount and getView deal in rows, not items.
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    public void goToTop(int position, int y) {
        setSelectionFromTop(position, y);
    }

    /**
     * One row of COLUMNS items of the given adapter.
     */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter items;
        private final DataSetObserver relay = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        /**
         * Observers registered on this wrapper. The relay sits on the wrapped adapter only while
         * this count is above zero: it is added with the first observer and removed with the last.
         */
        private int observers;

        RowAdapter(ListAdapter items) {
            this.items = items;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (observers++ == 0) {
                items.registerDataSetObserver(relay);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--observers == 0) {
                items.unregisterDataSetObserver(relay);
            }
        }

        @Override
        public int getCount() {
            // Rounds up so an odd item out still gets a row: 5 items give (5 + 1) / 2 = 3 rows,
            // and 0 items give 0.
            return (items.getCount() + COLUMNS - 1) / COLUMNS;
        }

        @Override
        public Object getItem(int position) {
            // The row's first item stands for it, so row 2 returns item 4.
            return items.getItem(position * COLUMNS);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = position * COLUMNS; i < position * COLUMNS + COLUMNS; i++) {
                View cell;
                if (i < items.getCount()) {
                    cell = items.getView(i, null, row);
                    final int index = i;
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getPLAOnItemClickListener() != null) {
                                // position adds the header count, as a list view's positions do,
                                // while id is the plain item index. With one header, item 3
                                // reports position 4 and id 3.
                                getPLAOnItemClickListener().onItemClick(MultiColumnListView.this, v, index + getHeaderViewsCount(), index);
                            }
                        }
                    });
                } else {
                    // An empty view fills the second column of a last row that has one item, so
                    // the lone item still takes only half the width.
                    cell = new View(parent.getContext());
                }
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
