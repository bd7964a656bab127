/*
 * Colour and size switch outright between the two values here; the shizhefei
 * OnTransitionTextListener blends them by how far the tab is selected during a swipe.
 */
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Stand-in for the shizhefei OnTransitionTextListener (not served): gives the tab's TextView
 * (the tab itself or the first one inside it) the selected or unselected colour and size (sp).
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int selectColor = 0xff000000;
    private int unSelectColor = 0xff888888;
    private float selectSize = 14;
    private float unSelectSize = 14;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View tabView, int position, boolean selected) {
        TextView textView = findText(tabView);
        if (textView == null) {
            return;
        }
        textView.setTextColor(selected ? selectColor : unSelectColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : unSelectSize);
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
