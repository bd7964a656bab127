/*
 * A slider that stops an enclosing ViewGroup from taking over its touch gestures. After
 * setParentView, each touch event except ACTION_UP, whether dispatched, intercepted or handled,
 * asks that parent not to intercept. Swipes therefore stay with the slider. Without a parent set,
 * it acts exactly like SliderLayout.
 */
package com.pelnono.ytb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;

public class CusSliderLayout extends SliderLayout {

    /**
     * Parent whose interception is blocked; it stays null until setParentView is called.
     */
    private ViewGroup mView;

    public CusSliderLayout(Context context) {
        super(context);
    }

    public CusSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParentView(ViewGroup v){
        mView = v;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The request is renewed on every event because the disallow flag is reset when a gesture
        // ends.
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mView != null && event.getAction() != MotionEvent.ACTION_UP){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }
}
