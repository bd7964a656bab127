/*
 * Hosts the user's coupon list as three swipeable pages (unused, overdue and used), each a
 * CouponFragment told its kind through a "type" argument. Three radio buttons act as tabs:
 * checking one moves the pager, and a swipe checks the matching button, so tab and page stay in
 * step. Each fragment posts a CouponNumEvent with its kind and count after loading. This activity
 * is subscribed to EventBus between onCreate and onDestroy and writes that count into the matching
 * tab's label. Header icons lead back, to the cart, or to messages; the last two open only when
 * logged in.
 */
package com.pelnono.ytb.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.event.CouponNumEvent;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouponActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ArrayList<BaseFragment> list=new ArrayList<>();
    private ViewPager viewPager;
    private RadioButton unuseRadio, overdueRadio, usedRadio;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the unregister in onDestroy, since EventBus keeps every registered
        // subscriber until it is unregistered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_coupon);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("优惠券");
        findViewById(R.id.header_back).setOnClickListener(this);

        // The order of the adds below gives pages 0, 1 and 2 to unused, overdue and used, and both
        // onCheckedChanged and onPageSelected rely on that order.
        CouponFragment fragment1=new CouponFragment();
        Bundle bundle1=new Bundle();
        bundle1.putInt("type",Constant.COUPON_ACTION_UNUSED);
        fragment1.setArguments(bundle1);
        CouponFragment fragment2=new CouponFragment();
        Bundle bundle2=new Bundle();
        bundle2.putInt("type",Constant.COUPON_ACTION_OVERDUE);
        fragment2.setArguments(bundle2);
        CouponFragment fragment3=new CouponFragment();
        Bundle bundle3=new Bundle();
        bundle3.putInt("type",Constant.COUPON_ACTION_USED);
        fragment3.setArguments(bundle3);

        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 3 covers every neighbour of any of the three pages, so all three fragments
        // are created up front and each loads and reports its count, not only the visible one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new RankViewPagerAdapter(CouponActivity.this, getSupportFragmentManager(), list));

        unuseRadio = (RadioButton) findViewById(R.id.unuseRadio);
        unuseRadio.setOnCheckedChangeListener(this);
        overdueRadio = (RadioButton) findViewById(R.id.overdueRadio);
        overdueRadio.setOnCheckedChangeListener(this);
        usedRadio = (RadioButton) findViewById(R.id.usedRadio);
        usedRadio.setOnCheckedChangeListener(this);
        // A swipe checks the button of the page it lands on, which unchecks the other two.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                (position == 0 ? unuseRadio : position == 1 ? overdueRadio : usedRadio).setChecked(true);
            }
        });

        // Sets the starting tab; when the button changes state this runs onCheckedChanged, which
        // shows page 0.
        unuseRadio.setChecked(true);
    }

    @Subscribe
    public void onEventMainThread(CouponNumEvent event) {
        switch (event.getAction()) {
            case Constant.COUPON_ACTION_UNUSED:
                unuseRadio.setText("未使用（"+event.getNum()+")");
                break;
            case Constant.COUPON_ACTION_OVERDUE:
                overdueRadio.setText("已过期（"+event.getNum()+")");
                break;
            case Constant.COUPON_ACTION_USED:
                usedRadio.setText("已使用（"+event.getNum()+")");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the newly checked button acts. Unchecking the other two fires this listener again
        // with b false, which the guard ignores. The onPageSelected raised by setCurrentItem
        // re-checks an already checked button, which changes nothing and fires nothing, so no loop
        // forms.
        if(b) {
            switch (compoundButton.getId()) {
                case R.id.unuseRadio:
                    viewPager.setCurrentItem(0);
                    overdueRadio.setChecked(false);
                    usedRadio.setChecked(false);
                    break;
                case R.id.overdueRadio:
                    viewPager.setCurrentItem(1);
                    unuseRadio.setChecked(false);
                    usedRadio.setChecked(false);
                    break;
                case R.id.usedRadio:
                    viewPager.setCurrentItem(2);
                    overdueRadio.setChecked(false);
                    unuseRadio.setChecked(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                // Cart and messages both need a login; otherwise only a toast is shown.
                if (Util.isLogon()) {
                    Intent it = new Intent(CouponActivity.this, ShopCartActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    Intent it = new Intent(CouponActivity.this, MessageCentreActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
        }
    }
}
