// Stand-in for ru.noties Scrollable: takes the rest of a fling that went past a ScrollableLayout's maximum scroll.
package ru.noties.scrollable;

public interface OnFlingOverListener {

    /**
     * @param y        the distance the fling had left
     * @param duration the time the fling had left, in milliseconds
     */
    void onFlingOver(int y, long duration);
}
