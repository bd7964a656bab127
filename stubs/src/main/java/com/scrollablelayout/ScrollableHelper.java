package com.scrollablelayout;

import android.view.View;

/**
 * Stand-in for the ScrollableHelper of the sticky-header ScrollableLayout (not served): knows the
 * inner scrollable view, so ScrollableLayout can tell whether that view is at its top.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when the inner view is missing or cannot scroll further up. */
    boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
