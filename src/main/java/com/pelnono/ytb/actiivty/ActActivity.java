/*
 * Shows one promotion, named by the "activity_id" extra, as a banner slider above a tabbed
 * ViewPager with one page per category. loadData requests the activity with no category. On
 * success it fills cateList, builds one ActivityFragment per category, binds the MagicIndicator
 * tabs to the pager, and hands the images to BannerDelegate before showContent. A head code of 200
 * or less counts as success and 207 sends the user to re-login. Any other head code, an HTTP
 * status other than 200, or a network failure shows the error state with a toast. The callbacks do
 * nothing once the activity is finishing.
 */
package com.pelnono.ytb.actiivty;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;
import com.pelnono.ytb.widget.RankViewPagerAdapter;

import java.util.ArrayList;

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

public class ActActivity extends BaseProgressActivity{
    /**
     * Screen width in pixels, used only to size the slider.
     */
    private int windowWidth;
    private SliderLayout slider;
    private PagerIndicator custom_indicator;
    private ViewPager viewPager;
    private RankViewPagerAdapter adapter;
    private String activity_id;

    /**
     * Category list that backs both the tab titles and the fragment arguments, so tab i and page i
     * refer to the same category.
     */
    private ArrayList<ActResponse.BodyBean.ClassifyBean> cateList = new ArrayList<>();
    /**
     * The same list object is given to the adapter, so fragments appended here appear in the pager
     * after notifyDataSetChanged.
     */
    private ArrayList<BaseFragment> list = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);
        initView();
    }

    private void initView(){
        ((TextView) findViewById(R.id.header_title)).setText("活动");
        findViewById(R.id.header_back).setOnClickListener(this);

        activity_id = getIntent().getStringExtra("activity_id");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);

        windowWidth = getWindowManager().getDefaultDisplay().getWidth();

        slider = (SliderLayout) findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // The slider is half the screen width tall, a 2:1 banner. A width of 1080 px gives a
        // height of 540 px.
        params.height = (int)(windowWidth*0.5);
        slider.setLayoutParams(params);

        custom_indicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        slider.setCustomIndicator(custom_indicator);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to four pages on each side of the current one alive, so their fragments do not
        // reload when the user swipes back.
        viewPager.setOffscreenPageLimit(4);
        adapter = new RankViewPagerAdapter(this, getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        loadData();
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first. Here only header_back is handled, so messageIcon
        // and shopcartIcon clicks reach only the superclass.
        super.onClick(view);
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        Http.goodsGetActivity(activity_id, null, new Callback<ActResponse>() {
            @Override
            public void onResponse(Call<ActResponse> call, Response<ActResponse> response) {
                // A response can arrive after the screen is closing; returning early avoids
                // touching its views.
                if(isFinishing()){
                    return;
                }
                if(response.code()==200){
                    // For an HTTP 200 the body is assumed non-null; a head code at or below 200 is
                    // treated as success.
                    if(response.body().getHead().getCode()<=200){
                        ActResponse.BodyBean body = response.body().getBody();
                        cateList.clear();
                        cateList.addAll(body.getClassify());
                        initMagicIndicator();

                        // A new delegate is made on each load. attachView clears the slider's old
                        // slides before adding the new ones.
                        new BannerDelegate().attachView(ActActivity.this, slider, custom_indicator, body.getImages());

                        showContent();
                    }else if(response.body().getHead().getCode()==207){
                        Util.reLogin(ActActivity.this);
                    }else{
                        showError();
                        GToast.showS(response.body().getHead().getMes());
                    }
                }else{
                    showError();
                    GToast.showS("获取数据失败，请检查网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<ActResponse> call, Throwable t) {
                if(isFinishing()){
                    return;
                }
                showError();
                GToast.showS("获取数据失败，请检查网络连接后重试~");
            }
        });
    }

    private void initMagicIndicator() {
        // Each category's ids go into its fragment's arguments under the keys "activity_id" and
        // "clasify_id". The spelling must match the keys ActivityFragment reads back.
        for (int i = 0; i < cateList.size(); i++) {
            ActivityFragment fragment = new ActivityFragment();
            Bundle bundle = new Bundle();
            bundle.putString("activity_id", cateList.get(i).getActivity_id());
            bundle.putString("clasify_id", cateList.get(i).getId());

            fragment.setArguments(bundle);
            list.add(fragment);
        }
        // Tells the pager about the new fragments before the indicator is bound to it.
        adapter.notifyDataSetChanged();

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows cateList, which lines up with the pages built from the same
                // list in the loop above.
                return cateList == null ? 0 : cateList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(cateList.get(index).getName());
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_444444));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_red));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping tab index selects the pager page with the same index.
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
        // Binding makes the indicator line and title colours follow the pager's scrolling and page
        // changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
