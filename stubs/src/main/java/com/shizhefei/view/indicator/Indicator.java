package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the shizhefei ViewPagerIndicator "Indicator" interface (not served by any
 * registry): a row of tabs with one selected.
 */
public interface Indicator {

    void setTabAdapter(TabAdapter adapter);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Supplies the tab views. */
    interface TabAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup container);
    }

    /** A tab was tapped. */
    interface OnItemSelectedListener {
        void onItemSelected(int select, int preSelect);
    }

    /** Styles a tab view for its selected or unselected state. */
    interface OnTransitionListener {
        void onTransition(View tabView, int position, boolean selected);
    }
}
