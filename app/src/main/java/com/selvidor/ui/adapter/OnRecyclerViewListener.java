/*
 * Tap and long-press callbacks for list items, keyed by position.
 */
package com.selvidor.ui.adapter;

public interface OnRecyclerViewListener {

    void onItemClick(int position);

    boolean onItemLongClick(int position);
}
