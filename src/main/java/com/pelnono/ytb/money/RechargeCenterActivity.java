/*
 * Hosts two pages in a ViewPager, a recharge form and the promotion list, under a two-option tab
 * bar with an underline view for each tab. initView wires the header icons and both tab areas,
 * starts on the recharge tab, and gives RankViewPagerAdapter the page list. onClick switches tabs
 * by checking the tab's radio, showing only its underline and moving the pager to its page index.
 * The header icons open the cart or the message centre for a logged-in user, or close the screen.
 */
package com.pelnono.ytb.money;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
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

public class RechargeCenterActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton rechargeRadio,rechargeActivityRadio;
    private View rechargeIndex,rechargeActivityIndex;
    private ViewPager viewPager;
    /**
     * Page order fixes the indices used in onClick: 0 is RechargeFragment and 1 is
     * RechargeActivityFragment.
     */
    private ArrayList<BaseFragment> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_center);
        initView();
    }

    private void initView() {
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.rechargeLay).setOnClickListener(this);
        findViewById(R.id.rechargeActivityLay).setOnClickListener(this);
        ((TextView)findViewById(R.id.header_title)).setText("充值中心");

        rechargeIndex = findViewById(R.id.rechargeIndex);
        rechargeActivityIndex = findViewById(R.id.rechargeActivityIndex);
        rechargeRadio = (RadioButton)findViewById(R.id.rechargeRadio);
        rechargeActivityRadio = (RadioButton)findViewById(R.id.rechargeActivityRadio);
        // The starting state matches page 0: the recharge radio is checked, its underline is
        // visible and the other underline is hidden.
        rechargeRadio.setChecked(true);
        rechargeActivityIndex.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs does not
        // rebuild a page and reload its data.
        viewPager.setOffscreenPageLimit(2);
        RankViewPagerAdapter adapter = new RankViewPagerAdapter(this, getSupportFragmentManager(), list);
        list.add(new RechargeFragment());
        list.add(new RechargeActivityFragment());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                // The cart and messages need a logged-in user; otherwise only a toast is shown.
                if (Util.isLogon()) {
                    it = new Intent(this, ShopCartActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    it = new Intent(this, MessageCentreActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.rechargeLay:
                // Each tab branch sets the radio, both underlines and the pager index together;
                // changing only some of them would leave the tab bar out of step with the page
                // shown.
                rechargeRadio.setChecked(true);
                rechargeIndex.setVisibility(View.VISIBLE);
                rechargeActivityIndex.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rechargeActivityLay:
                rechargeActivityRadio.setChecked(true);
                rechargeIndex.setVisibility(View.GONE);
                rechargeActivityIndex.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
