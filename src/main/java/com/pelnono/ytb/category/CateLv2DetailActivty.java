/*
 * Shows the goods of one category, whose id arrives as the "id" intent extra, in a grid with
 * pull-to-refresh and load-more paging. The grid's header holds an image slider and a coupon list,
 * and both are filled from the same response as the goods. The first load and each refresh call
 * getData(false), which replaces goodList starting from offset 0. Reaching the grid's end calls
 * getData(true), which asks for the next page starting at the current list size and appends it.
 * The number of goods returned sets the footer's state, and the adapter shares goodList, so it is
 * redrawn with notifyDataSetChanged after each change.
 */
package com.pelnono.ytb.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.actiivty.BannerDelegate;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.delegate.GoodCouponDelegate;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.life.ActSkuAdapter;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.search.SearchGoodActivity;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分类页面
 */
public class CateLv2DetailActivty extends BaseProgressActivity {
    private ActSkuAdapter skuAdapter;
    private PagerIndicator pagerIndicator;
    private SliderLayout slider;
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreGridViewContainer loadMoreLay;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Backing list shared with skuAdapter; it is cleared and appended in place, never replaced, so
     * the adapter keeps seeing the same list.
     */
    private ArrayList<GoodBean> goodList = new ArrayList<>();
    private GoodCouponDelegate couponDelegate;
    private RecyclerView couponListView;
    private int id;//分类id
    /**
     * Sent as the page size with each request and compared with the number of goods returned to
     * decide whether more pages remain.
     */
    private static final int PAGESIZE = 20;

    private int windowWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_catelv2_detail);
        baseInit();
        initView();
    }

    private void initView() {
        // Defaults to 0 when the extra is absent; CateLelel1Fragment passes the tapped
        // sub-category's classify_id here.
        id = getIntent().getIntExtra("id", 0);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_catelv2_detail_activity, null);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.searchLay).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);

        windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        slider = (SliderLayout) headerView.findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // The slider's height is half the screen width, for example 540 px on a 1080 px wide
        // display.
        params.height = (int) (windowWidth * 0.5);
        slider.setLayoutParams(params);

        pagerIndicator = (PagerIndicator) headerView.findViewById(R.id.custom_indicator);
        slider.setCustomIndicator(pagerIndicator);

        couponListView = (RecyclerView) headerView.findViewById(R.id.couponList);
        // Asks the parent views not to intercept touch events, so swipes start on the coupon list
        // and not on the surrounding grid or refresh layout.
        couponListView.requestDisallowInterceptTouchEvent(true);
        couponDelegate = new GoodCouponDelegate();
        couponDelegate.attachView(this, couponListView);

        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
        gridView.addHeaderView(headerView);
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_10));
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_10));
        skuAdapter = new ActSkuAdapter(this, goodList);

        loadMoreLay = (LoadMoreGridViewContainer) findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getData(true);
            }
        });
        gridView.setAdapter(skuAdapter);

        ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the grid is scrolled to its top; otherwise a pull
                // scrolls the grid.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(false);
            }
        });

        // The first page is fetched only after the views and handlers above exist, because the
        // response callback uses ptrLay, loadMoreLay, slider and couponListView.
        loadData();
    }


    @Override
    protected void loadData() {
        super.loadData();
        getData(false);
    }

    private void getData(final boolean isLoadMore) {

        // Load more continues from the number of goods already held: with 40 loaded, the request
        // asks for 20 starting at 40. A refresh restarts at 0.
        int offset = isLoadMore ? goodList.size() : 0;
        Http.goodsGet_goods_by_classify(id, offset, PAGESIZE, new Callback<GoodsGetGoodsByClassifyResponse>() {

            @Override
            public void onResponse(Call<GoodsGetGoodsByClassifyResponse> call, Response<GoodsGetGoodsByClassifyResponse> response) {
                // Callbacks can arrive while the activity is finishing; the views are left alone
                // then.
                if (!isFinishing()) {
                    // The refresh header is released on every response, whether or not its data is
                    // usable.
                    ptrLay.refreshComplete();
                    // Only an HTTP 200 with a head code of 200 or below updates the list. Head
                    // code 207 sends the user to log in again, and any other response leaves the
                    // list and footer as they are.
                    if (response.code() == 200) {
                        if (response.body().getHead().getCode() <= 200) {

                            GoodsGetGoodsByClassifyResponse.BodyBean bodyBean = response.body().getBody();
                            // A refresh drops the old goods before counting, so oldSize is 0 in
                            // that case and the whole page counts as newly added.
                            if (!isLoadMore) {
                                goodList.clear();
                            }
                            int oldSize = goodList.size();
                            if (response.body().getBody() != null) {
                                goodList.addAll(response.body().getBody().getGoods());
                            }
                            int newSize = goodList.size();
                            // The number just added sets the footer. A full page of 20 or more
                            // means more may follow. An empty list means an empty result. Anything
                            // else means the end was reached: for example, adding 5 goods to 40
                            // reports no more pages.
                            if (newSize - oldSize >= PAGESIZE) {
                                loadMoreLay.loadMoreFinish(false, true);
                            } else {
                                if (newSize == 0) {
                                    loadMoreLay.loadMoreFinish(true, false);
                                } else if (newSize - oldSize < PAGESIZE) {
                                    loadMoreLay.loadMoreFinish(false, false);
                                }
                            }
                            skuAdapter.notifyDataSetChanged();

                            //加载广告图
                            if (bodyBean != null) {
                                // A new BannerDelegate fills the slider from the page's images on
                                // each successful response, including load-more pages.
                                new BannerDelegate().attachView(CateLv2DetailActivty.this, slider, pagerIndicator, bodyBean.getImages());
                            }

                            // The coupon list in the header is hidden when the response has no
                            // coupons, whether the body or its list is null or the list empty.
                            if (bodyBean == null || bodyBean.getCoupon() == null || bodyBean.getCoupon().size() == 0) {
                                couponListView.setVisibility(View.GONE);
                            } else {
                                couponListView.setVisibility(View.VISIBLE);
                            }
                            showContent();
                        } else if (response.body().getHead().getCode() == 207) {
                            Util.reLogin(CateLv2DetailActivty.this);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GoodsGetGoodsByClassifyResponse> call, Throwable t) {
                if (!isFinishing()) {
                    ptrLay.refreshComplete();
                    // A failure is logged and the list stays. A failed load more offers its footer
                    // again.
                    GLog.e("onFailure", t.toString());
                    if (isLoadMore) {
                        loadMoreLay.loadMoreError(0, "加载失败，点击重试");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.searchLay:
                Intent it = new Intent(this, SearchGoodActivity.class);
                startActivity(it);
                break;
            case R.id.header_back:
                finish();
                break;
            // The shopping cart and the message centre need a logged-in user; otherwise only a
            // toast asks the user to log in.
            case R.id.shopcartIcon:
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
        }
    }
}
