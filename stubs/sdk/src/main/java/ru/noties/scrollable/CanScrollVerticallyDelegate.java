// Stand-in for ru.noties Scrollable: asks whether the scrolling content inside a ScrollableLayout can still scroll.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    /**
     * @param direction negative for up, positive for down, as in View.canScrollVertically
     */
    boolean canScrollVertically(int direction);
}
