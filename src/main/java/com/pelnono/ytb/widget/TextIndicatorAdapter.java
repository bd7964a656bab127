/*
 * Gives the indicator library one TextView per tab and, as its page, the fragment at the same
 * position. The page count comes from fragments, so tabNames needs at least as many entries, or
 * getViewForTab throws ArrayIndexOutOfBoundsException.
 */
package com.pelnono.ytb.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnono.ytb.BaseFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

/**
 * Indicator adapter whose tabs are plain TextViews showing tabNames and whose pages are the given
 * fragments, in the same order.
 */
public class TextIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    private String[] tabNames;
    private ArrayList<BaseFragment> fragments;

    public TextIndicatorAdapter(FragmentManager fragmentManager, Context context, String[] tabNames, ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.tabNames = tabNames;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Creates a TextView only when there is none to reuse; a reused view must be one made
        // here, or the cast below fails.
        if (convertView == null) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            convertView = textView;
        }
        ((TextView) convertView).setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns the same instance every time; the list is held by reference, so changes to the
        // caller's list show here.
        return fragments.get(position);
    }
}
