/*
 * Lets callers listen to scrolling through a listener typed to this view. setOnScrollListener
 * wraps the given listener in a framework AbsListView.OnScrollListener, which passes each call on
 * with this view in place of the framework's view argument.
 */
package com.selvidor.ui.widget.waterfull.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * The scroll side of the waterfall list: its listener gets this view instead of an AbsListView.
 */
public class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    public interface OnScrollListener {
        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        // The framework keeps a single scroll listener, so each call replaces the wrapper set
        // before it.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollState passes through unchanged, so it takes the framework's SCROLL_STATE_
                // values.
                listener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}
