/*
 * Shows three text pages in a ViewPager, one TextView per page built by GuideAdapter from pages.
 * Only the last page gets the activity as click listener, and onClick finishes the activity, so a
 * tap on an earlier page does nothing.
 */
package com.pelnono.ytb.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;

/**
 * First-run guide, started by MainActivity on the first launch. A tap on the last page finishes
 * it and shows MainActivity underneath.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page texts in order; their count sets getCount and the last index decides which page closes
     * the guide.
     */
    private String[] pages = {"欢迎使用", "会员专享优惠", "点击进入"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager guidePager = (ViewPager) findViewById(R.id.guidePager);
        guidePager.setAdapter(new GuideAdapter());
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches a key to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView textView = new TextView(GuideActivity.this);
            textView.setText(pages[position]);
            textView.setTextSize(22);
            textView.setTextColor(Color.parseColor("#444444"));
            textView.setGravity(Gravity.CENTER);
            // With three pages only position 2 gets the listener.
            if (position == pages.length - 1) {
                textView.setOnClickListener(GuideActivity.this);
            }
            container.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added, since that view is also the key.
            container.removeView((View) object);
        }
    }
}
