package com.pelnono.ytb.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnono.ytb.BaseFragment;

import java.util.ArrayList;

/**
 * Pages over the caller's fragment list. The list is kept by reference: callers add or replace
 * fragments, then call notifyDataSetChanged.
 */
public class RankViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> list;

    public RankViewPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Each fragment gets its own id, so a replaced fragment at an old position is really shown.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(list.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = list.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
