/*
 * Holds an item-click listener of its own interface, separate from the list view's framework
 * listener, because the setter is an overload with a different parameter type.
 * getPLAOnItemClickListener hands it to subclasses, which call it themselves.
 */
package com.selvidor.ui.widget.waterfull.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * The item-click side of the waterfall list, on a framework list view.
 */
public class PLA_AdapterView<T extends Adapter> extends ListView {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Null until set, and setting null clears it.
     */
    private OnItemClickListener onItemClickListener;

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getPLAOnItemClickListener() {
        return onItemClickListener;
    }
}
