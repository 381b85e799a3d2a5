package com.selvidor.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.selvidor.R;

/**
 * 视图工具
 */
public class ViewUtils {

    /**
     * 防止重复点击: the view takes no click for the given milliseconds after this call.
     */
    public static void preventViewMultipleClick(final View view, int millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    /**
     * 防止重复触摸: the view swallows touches for the given milliseconds after this call.
     */
    public static void preventViewMultipleTouch(final View view, int millis) {
        final long until = System.currentTimeMillis() + millis;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return System.currentTimeMillis() < until;
            }
        });
    }

    public static void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_selected, R.color.orange, R.color.green);
    }

    /**
     * The row view at a list position: the visible child when it is on screen, else the view the
     * adapter makes for it.
     */
    public static View getListViewItemByPosition(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    public static void showSoftInput(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
