/*
 * The constructor builds five ImageView stars, each tagged with its 1-based position. A click
 * passes that tag to setCountSelected, which stores it and redraws every star from it. All five
 * start selected.
 */
package com.pelnono.ytb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars. A tap on a star selects it and the stars before it.
 */
public class XLHRatingBar extends LinearLayout implements View.OnClickListener {
    private static final int COUNT_NUM = 5;

    private int countSelected = COUNT_NUM;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT_NUM; i++) {
            ImageView star = new ImageView(context);
            // The tag is the count this star selects: the third star's tag, 3, lights stars 0 to
            // 2.
            star.setTag(i + 1);
            star.setOnClickListener(this);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        showStars();
    }

    @Override
    public void onClick(View view) {
        setCountSelected((Integer) view.getTag());
    }

    public int getCountSelected() {
        return countSelected;
    }

    /**
     * The value is not clamped: 0 or less lights no star, and anything above five lights all of
     * them.
     */
    public void setCountSelected(int countSelected) {
        this.countSelected = countSelected;
        showStars();
    }

    private void showStars() {
        for (int i = 0; i < COUNT_NUM; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < countSelected
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
