/*
 * Sets up a tab strip above a ViewPager. It styles the FixedIndicatorView with a red scroll bar
 * and tab text colours, then joins the two through an IndicatorViewPager that logs each page
 * change. It finally gives that pager an adapter built from the tab names, fragments and fragment
 * manager.
 */
package com.pelnono.ytb.delegate;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.widget.TextIndicatorAdapter;

import java.util.ArrayList;

public class PagerIndicatorDelegate {


    /**
     * Keeps no reference to its arguments and holds no state of its own, so each call builds a
     * fresh IndicatorViewPager for the given views.
     */
    public void attachView(BaseActivity baseActivity,String[] tabNames,ArrayList<BaseFragment> fragments, ViewPager mViewPager, FixedIndicatorView mIndicator,FragmentManager fm){
        mIndicator.setScrollBar(new ColorBar(baseActivity, baseActivity.getResources().getColor(R.color.color_red), 4));//这里是设置滚动条的样式

        // The selected and unselected sizes are both 14, so a tab changes only its colour, not its
        // size, when selection moves.
        mIndicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(baseActivity.getResources().getColor(R.color.color_red), baseActivity.getResources().getColor(R.color.text_777777))
                .setSize(14, 14));//这里是设置文字的颜色和大小

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);

        // The listener only logs the new position at error level through GLog and changes no
        // state, so removing it does not affect paging.
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                GLog.e("PagerIndicatorDelegate",currentItem+":onIndicatorPageChange");
            }
        });

        // The adapter is attached last, once the scroll bar, text style and page listener are
        // already on the indicator.
        indicatorViewPager.setAdapter(new TextIndicatorAdapter(fm, baseActivity,tabNames,fragments));
    }
}
