/*
 * Shows the coupon centre as one tab page per coupon classify, with the classifies fetched from
 * the server at start. The pager and its adapter share the list field, which begins empty.
 * loadData asks the server for the classifies from offset 0, and a successful reply hands them to
 * initMagicIndicator. That method appends a GetCouponFragment per classify and builds a scrolling
 * title bar bound to the pager, so that tapping a title and swiping the pager keep each other in
 * step. Header icons lead back, to the cart, or to messages; the last two open only when logged
 * in.
 */
package com.pelnono.ytb.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCouponCenterActivity extends BaseProgressActivity {
    /**
     * Fixed page size passed with every request, together with the offset worked out in getData.
     */
    private static final int PAGESIZE = 20;
    private ArrayList<BaseFragment> list = new ArrayList<>();
    private ViewPager viewPager;
    private RankViewPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcoupon_center);
        initView();
    }

    private void initView() {
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("领券中心");
        findViewById(R.id.header_back).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Pages within four of the current one stay created, so with five or fewer classifies all
        // pages are created together and none is destroyed by swiping.
        viewPager.setOffscreenPageLimit(4);
        // The adapter holds this same list instance. It starts empty, so the pager shows no pages
        // until initMagicIndicator appends fragments and notifies.
        adapter = new RankViewPagerAdapter(GetCouponCenterActivity.this, getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        loadData();
    }

    /**
     * Appends one fragment per classify in server order, so title index i and page i refer to the
     * same classify. A null list adds no pages.
     */
    private void initMagicIndicator(final List<CouponCenterResponse.BodyBean.ClassifyBean> classifys) {
        for (int i = 0; classifys != null && i < classifys.size(); i++) {
            GetCouponFragment fragment = new GetCouponFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", classifys.get(i).getClassify_id());
            fragment.setArguments(bundle);
            list.add(fragment);
        }
        adapter.notifyDataSetChanged();

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count mirrors the fragments appended above, so title i and page i line
                // up, and it is 0 for a null list.
                return classifys == null ? 0 : classifys.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Titles are built only for indexes below getCount, so classifys is non-null here.
                simplePagerTitleView.setText(classifys.get(index).getName());
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_444444));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_red));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each title's listener keeps its own final index; tapping the third title
                        // opens page 2.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.color_red));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scrolling and selection to the indicator, so the title
        // colours and the line follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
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
                    Intent it = new Intent(GetCouponCenterActivity.this, ShopCartActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    Intent it = new Intent(GetCouponCenterActivity.this, MessageCentreActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
        }
    }


    private void getData(final boolean isLoadmore) {
        // The offset counts fragments already in the list, so a fresh load uses 0; with isLoadmore
        // true and three classify pages present, it would be 3.
        int offset = isLoadmore ? list.size() : 0;
        Http.userGetCouponCenter(User.getmUser().getUid(), User.getmUser().getToken(), offset, PAGESIZE, null, new Callback<CouponCenterResponse>() {
            @Override
            public void onResponse(Call<CouponCenterResponse> call, Response<CouponCenterResponse> response) {
                // A reply that arrives after the user has left is dropped, so no pages are added
                // to a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (response.code() == 200) {
                    // Head codes up to 200 succeed and 207 goes to Util.reLogin. Other codes show
                    // the error state and the server's message, while a non-200 HTTP status or a
                    // failed call shows the error state with a network toast.
                    if (response.body().getHead().getCode() <= 200) {
                        // The classify list is used in the order sent, so that order sets both the
                        // title order and the page order.
                        List<CouponCenterResponse.BodyBean.ClassifyBean> classifys = response.body().getBody().getClassify();
                        initMagicIndicator(classifys);
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(GetCouponCenterActivity.this);
                    } else {
                        showError();
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    showError();
                    GToast.showS("获取优惠券失败，请查看网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<CouponCenterResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                showError();
                GToast.showS("获取优惠券失败，请查看网络连接后重试~");
            }
        });
    }

    @Override
    protected void loadData() {
        // Runs the base class's loadData step first, then fetches from offset 0.
        super.loadData();
        getData(false);
    }
}
