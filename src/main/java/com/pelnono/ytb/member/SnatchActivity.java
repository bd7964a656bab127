/*
 * Hosts two pages in a ViewPager, lottery at index 0 and exchange at index 1, under a two-tab bar
 * and a header with back, cart and message buttons. Tab clicks and page swipes both end in
 * selectLottery or selectConvert, which restyle the tabs and move the pager, so the tab bar and
 * the pager stay in step. The cart and message buttons open their screens only for a logged-in
 * user.
 */
package com.pelnono.ytb.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

/**
 * 积分总汇：抽奖与兑换两个页面
 */
public class SnatchActivity extends BaseActivity implements View.OnClickListener
{
    private ViewPager viewPager;
    private View lotteryLay,convrtLay,lotterySlelctIndex,convertSlelctIndex;
    private TextView lotteryText,convertText;

    private RankViewPagerAdapter adapter;
    /**
     * Order fixes the page indices: index 0 must be the lottery fragment and index 1 the exchange
     * one, matching the setCurrentItem calls in the select methods and the position check in
     * onPageSelected.
     */
    private ArrayList<BaseFragment> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snatch);

        initView();
    }

    private void initView()
    {
        ((TextView)findViewById(R.id.header_title)).setText("积分总汇");
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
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

        LotteryFragment lotteryFragment = new LotteryFragment();
        ConvertFragment convertFragment = new ConvertFragment();

        list.add(lotteryFragment);
        list.add(convertFragment);

        adapter = new RankViewPagerAdapter(this, getSupportFragmentManager(),list);

        viewPager.setAdapter(adapter);
        // A swipe reports the new page here. Position 0 selects the lottery tab and any other
        // position selects the exchange tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) selectLottery(); else selectConvert();
            }
        });
    }

    @Override
    public void onClick(View view) {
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
            case R.id.shopcartIcon:
                // Without a login the cart is not opened and a toast asks the user to log in. The
                // message icon below follows the same rule.
                if (Util.isLogon()) {
                    Intent it = new Intent(SnatchActivity.this, ShopCartActivity.class);
                    startActivity(it);
                } else
                    GToast.showS("请先登录账号");
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    Intent it = new Intent(SnatchActivity.this, MessageCentreActivity.class);
                    startActivity(it);
                } else
                    GToast.showS("请先登录账号");
                break;
        }
    }

    /**
     * Each tab switch sets both indicators and both text colours, so exactly one tab appears
     * selected. Clicks on the tab bar and swipes of the pager change this state.
     */
    private void selectLottery()
    {
        lotterySlelctIndex.setVisibility(View.VISIBLE);
        convertSlelctIndex.setVisibility(View.GONE);
        lotteryText.setTextColor(getResources().getColor(R.color.color_red));
        convertText.setTextColor(getResources().getColor(R.color.text_666666));
        // When called from onPageSelected, this asks for the page that is already showing.
        viewPager.setCurrentItem(0);
    }

    /**
     * Mirror of selectLottery for index 1: the exchange indicator and red text are turned on, and
     * the lottery ones are turned off.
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
