/*
 * Shows the after-sale screen: two tab headers above a ViewPager that holds AfterSaleListFragment
 * at page 0 and AfterSaleingListFragment at page 1. Tapping a header and swiping a page both end
 * in selectLottery or selectConvert. Those methods move the underline, recolor the two labels and
 * set the pager item, so the tab look and the visible page stay in step.
 */
package com.pelnono.ytb.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

public class AfterSaleListActivity extends BaseProgressActivity
{
    private View lotteryLay;
    private View convrtLay;
    private TextView lotteryText;
    private TextView convertText;
    private View lotterySlelctIndex;
    private View convertSlelctIndex;
    private ViewPager viewPager;
    private RankViewPagerAdapter adapter;
    /**
     * Fragments for the pager in page order. Index 0 pairs with the lottery header and index 1
     * with the convert header.
     */
    private ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftersale_list);

        initView();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
    }

    private void initView()
    {
        ((TextView) findViewById(R.id.header_title)).setText("售后");
        // The activity takes clicks for the back button and both headers, and onClick routes them
        // by view id.
        findViewById(R.id.header_back).setOnClickListener(this);

        lotteryLay = findViewById(R.id.lotteryLay);
        lotteryLay.setOnClickListener(this);
        convrtLay = findViewById(R.id.convrtLay);
        convrtLay.setOnClickListener(this);

        lotterySlelctIndex = findViewById(R.id.lotterySlelctIndex);
        convertSlelctIndex = findViewById(R.id.convertSlelctIndex);
        lotteryText = (TextView) findViewById(R.id.lotteryText);
        convertText = (TextView) findViewById(R.id.convertText);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Cleared first so the pager gets exactly these two fragments, even if initView runs
        // again.
        list.clear();
        AfterSaleListFragment afterSaleListFragment = new AfterSaleListFragment();
        list.add(afterSaleListFragment);
        AfterSaleingListFragment saleingListFragment = new AfterSaleingListFragment();
        list.add(saleingListFragment);

        adapter = new RankViewPagerAdapter(this, getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // Swipes go to the same select methods as taps, so the header highlight follows the page.
        // Position 0 selects the first tab and any other position selects the second.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) selectLottery(); else selectConvert();
            }
        });
    }

    @Override public void onClick(View view)
    {
        // The base class sees each click before the switch handles the ids it knows.
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.lotteryLay:
                selectLottery();
                break;
            case R.id.convrtLay:
                selectConvert();
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    /**
     * Marks the first tab: its underline shows and its label turns red while the other underline
     * is hidden and its label grey, then the pager moves to page 0.
     */
    private void selectLottery()
    {
        lotterySlelctIndex.setVisibility(View.VISIBLE);
        convertSlelctIndex.setVisibility(View.GONE);
        lotteryText.setTextColor(getResources().getColor(R.color.color_red));
        convertText.setTextColor(getResources().getColor(R.color.text_666666));
        viewPager.setCurrentItem(0);
    }

    /**
     * Mirror of selectLottery for the second tab, moving the pager to page 1.
     */
    private void selectConvert()
    {
        lotterySlelctIndex.setVisibility(View.GONE);
        convertSlelctIndex.setVisibility(View.VISIBLE);
        lotteryText.setTextColor(getResources().getColor(R.color.text_666666));
        convertText.setTextColor(getResources().getColor(R.color.color_red));
        viewPager.setCurrentItem(1);
    }
}
