package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/**
 * Stand-in for the shizhefei indicator's scroll bar (not served): drawn under the selected tab.
 */
public interface ScrollBar {

    void draw(Canvas canvas, int left, int right, int bottom);
}
