// Stand-in for ru.noties Scrollable: told each time a ScrollableLayout scrolls.
package ru.noties.scrollable;

public interface OnScrollChangedListener {

    /**
     * @param maxY the layout's maximum scroll
     */
    void onScrollChanged(int y, int oldY, int maxY);
}
