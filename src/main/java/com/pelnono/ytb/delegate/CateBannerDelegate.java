/*
 * Sizes a SliderLayout found in the given view to a height of half the screen width, and binds the
 * view's custom pager indicator to it. No slides are added here.
 */
package com.pelnono.ytb.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;

public class CateBannerDelegate {

    private SliderLayout slider;

    public void attachView(BaseActivity activity, View view){

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        slider = (SliderLayout) view.findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // On a display 1080 px wide, the slider becomes 540 px tall.
        params.height = (int) (width * 0.5);
        slider.setLayoutParams(params);
        PagerIndicator pagerIndicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
        slider.setCustomIndicator(pagerIndicator);
    }
}
