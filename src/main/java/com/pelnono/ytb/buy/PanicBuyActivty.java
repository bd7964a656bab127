/*
 * Shows a paged grid of goods with a banner slider, a horizontal coupon strip and a filter bar,
 * for one of three listing kinds picked by the "type" intent extra. loadData asks for the first
 * page with no filters and refreshes every section; a posted GoodFilterEvent asks for goods only
 * from offset 0 with the new filters; reaching the grid's end asks for the next page. Each reply
 * goes through handleResponse, which saves the sort, format and selected classify and store ids
 * echoed by the server into fields, so later load-more calls repeat the same filters. Failures
 * show the error state and a retry footer.
 */
package com.pelnono.ytb.buy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.actiivty.BannerDelegate;
import com.pelnono.ytb.adapter.CouponAdapter;
import com.pelnono.ytb.bean.AreaFilterBean;
import com.pelnono.ytb.bean.ClassifyFilterBean;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.delegate.GoodsFilterDelegate;
import com.pelnono.ytb.event.GoodFilterEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.PanicBuyResponse;
import com.pelnono.ytb.life.ActSkuAdapter;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品抢购
 */

public class PanicBuyActivty extends BaseProgressActivity implements ScrollableHelper.ScrollableContainer {

    private PagerIndicator pagerIndicator;
    private SliderLayout slider;
    private LoadMoreGridViewContainer loadMoreLay;
    private GridView goodGrid;
    private ScrollableLayout sl_root;
    private RecyclerView couponListView;
    private int windowWidth;
    /**
     * Shared with skuAdapter and changed in place; its size is the start offset of the next page.
     */
    private ArrayList<GoodBean> goodList = new ArrayList<>();
    private ArrayList<CouponBean> couponList = new ArrayList<>();
    /**
     * Filter state copied from the last successful response and passed back by load-more requests;
     * null means no filter.
     */
    private String sort;
    private String format;
    private String classify_id;
    private String merchant_id;
    private GoodsFilterDelegate filterDelegate;
    private ArrayList<AreaFilterBean> areaFilterList = new ArrayList<>();
    private ArrayList<ClassifyFilterBean> classifyFilterList = new ArrayList<>();
    /**
     * Values of the "type" extra; each picks a request method in getData and a header title in
     * initView.
     */
    public static final int TYPE_PANIC = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_DEPARTMENT = 2;
    private int type;
    private ActSkuAdapter skuAdapter;
    private CouponAdapter couponAdapter;
    /**
     * Sent only with the group request and also used to choose the group title; may be null when
     * the extra is missing.
     */
    private String parent_id;
    /**
     * Items asked for per page; a reply that adds fewer than this marks the list as finished.
     */
    private static final int PAGESIZE = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so the bus stops delivering
        // filter events to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_panic_buy);
        baseInit();
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // Falls back to the panic-buy listing when the extra is absent.
        type = getIntent().getIntExtra("type", TYPE_PANIC);
        windowWidth = getWindowManager().getDefaultDisplay().getWidth();

        //slider
        slider = (SliderLayout) findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // Banner height is half the window width, e.g. 1080 px wide gives 540 px tall.
        params.height = (int) (windowWidth * 0.5);
        slider.setLayoutParams(params);

        pagerIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        slider.setCustomIndicator(pagerIndicator);

        //load more
        loadMoreLay = (LoadMoreGridViewContainer) findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Uses the saved filter fields and only refreshes goods, so coupons, banner and
                // filter lists stay as they are.
                getData(sort, format, classify_id, merchant_id, true, true);
            }
        });

        //scroll layout
        sl_root = (ScrollableLayout) findViewById(R.id.sl_root);
        // Lets ScrollableLayout hand scrolling to the grid returned by getScrollableView.
        sl_root.getHelper().setCurrentScrollableContainer(this);

        //filter
        View filterLay = findViewById(R.id.filterLay);
        filterDelegate = new GoodsFilterDelegate();
        filterDelegate.attachView(this, filterLay);
        couponListView = (RecyclerView) findViewById(R.id.couponList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponListView.setLayoutManager(linearLayoutManager);
        // The adapter holds couponList itself, so handleResponse clears and refills that same list
        // rather than replacing it.
        couponAdapter = new CouponAdapter(this, couponList);
        couponListView.setAdapter(couponAdapter);

        goodGrid = (GridView) findViewById(R.id.goodGrid);
        goodGrid.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_10));
        goodGrid.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_10));
        skuAdapter = new ActSkuAdapter(this, goodList);
        goodGrid.setAdapter(skuAdapter);
        parent_id=getIntent().getStringExtra("parent_id");
        if (type == TYPE_PANIC) {
            ((TextView) findViewById(R.id.header_title)).setText("商品抢购");
        } else if (type == TYPE_GROUP) {
            // Comparing from the constant side keeps a null parent_id from throwing; it then falls
            // through to the generic group title.
            if(Constant.CLASSIFY_ID_HOTEL_GROUP.equals(parent_id)){
                ((TextView) findViewById(R.id.header_title)).setText("酒店悠游");
            }else if(Constant.CLASSIFY_ID_DINING_GROUP.equals(parent_id)){
                ((TextView) findViewById(R.id.header_title)).setText("美食娱乐");
            }else{
                ((TextView) findViewById(R.id.header_title)).setText("商品团购");
            }
        } else if (type == TYPE_DEPARTMENT) {
            ((TextView) findViewById(R.id.header_title)).setText("优选百货");
        }


        findViewById(R.id.header_back).setOnClickListener(this);

        // Runs after both adapters exist, since handleResponse notifies them.
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    /**
     * The parameters shadow the filter fields; the fields change only when a reply arrives. A
     * load-more with 40 goods already shown starts at 40, and any other call starts at 0. A type
     * outside the three constants sends no request.
     */
    private void getData(String sort, String format, String classify_id, final String merchant_id, final boolean onlyRefreshGoods, final boolean loadmore) {
        int start;
        if (loadmore) {
            start = goodList.size();
        } else {
            start = 0;
        }
        if (type == TYPE_PANIC) {
            Http.goodsGetPanicBuying(start, PAGESIZE, sort, format, classify_id, merchant_id, new Callback<PanicBuyResponse>() {
                @Override
                public void onResponse(Call<PanicBuyResponse> call, Response<PanicBuyResponse> response) {
                    handleResponse(response, onlyRefreshGoods, loadmore);
                }

                @Override
                public void onFailure(Call<PanicBuyResponse> call, Throwable t) {
                    handleFailure();
                }
            });
        } else if (type == TYPE_GROUP) {
            Http.goodsGetGroupBuying(start, PAGESIZE, sort, format, classify_id, merchant_id,parent_id,new Callback<PanicBuyResponse>() {
                @Override
                public void onResponse(Call<PanicBuyResponse> call, Response<PanicBuyResponse> response) {
                    handleResponse(response, onlyRefreshGoods, loadmore);
                }

                @Override
                public void onFailure(Call<PanicBuyResponse> call, Throwable t) {
                    handleFailure();
                }
            });
        } else if (type == TYPE_DEPARTMENT) {
            Http.goodsGetBaihuo(start, PAGESIZE, sort, format, classify_id, merchant_id, new Callback<PanicBuyResponse>() {
                @Override
                public void onResponse(Call<PanicBuyResponse> call, Response<PanicBuyResponse> response) {
                    handleResponse(response, onlyRefreshGoods, loadmore);
                }

                @Override
                public void onFailure(Call<PanicBuyResponse> call, Throwable t) {
                    handleFailure();
                }
            });
        }
    }

    private void handleResponse(Response<PanicBuyResponse> response, boolean onlyRefreshGoods, boolean loadmore) {
        // Replies can arrive after the activity is closing, so no views are touched then.
        if (!isFinishing()) {
            filterDelegate.showLoading(false);

            // A 200 HTTP status still depends on the head code: 200 or below is success, and 207
            // sends the user to log in again. Any other head code leaves all lists unchanged.
            if (response.code() == 200) {
                if (response.body().getHead().getCode() <= 200) {
                    PanicBuyResponse.BodyBean body = response.body().getBody();
                    // Storing what the server applied lets the next load-more page match the
                    // current result set.
                    sort = body.getSort();
                    format = body.getFormat();

                    classify_id = genClassString(body.getClassify());
                    merchant_id = genStoreString(body.getStore());

                    // A fresh query replaces the list, while load-more appends.
                    if (!loadmore) {
                        goodList.clear();
                    }
                    int oldSize = goodList.size();
                    if (body.getGoods() != null)
                        goodList.addAll(body.getGoods());
                    int newSize = goodList.size();
                    // The footer gets (empty, hasMore). No goods at all means empty. With 20 shown
                    // and 15 added, 15 is below 20, so there are no more. A full page of 20 keeps
                    // load-more enabled.
                    if (newSize == 0) {
                        loadMoreLay.loadMoreFinish(true, false);
                    } else if (newSize - oldSize < PAGESIZE) {
                        loadMoreLay.loadMoreFinish(false, false);
                    } else {
                        loadMoreLay.loadMoreFinish(false, true);
                    }
                    skuAdapter.notifyDataSetChanged();

                    // Only loadData passes false here, so coupons, banner and filters are rebuilt
                    // on the full load alone.
                    if (!onlyRefreshGoods) {
                        couponList.clear();
                        if (body.getCoupon() != null)
                            couponList.addAll(body.getCoupon());
                        couponAdapter.notifyDataSetChanged();
                        // The coupon strip is hidden when the reply has no coupons.
                        if (couponList.size() == 0) {
                            couponListView.setVisibility(View.GONE);
                        } else {
                            couponListView.setVisibility(View.VISIBLE);
                        }

                        // A new BannerDelegate binds this reply's images to the slider on each
                        // full load.
                        new BannerDelegate().attachView(this, slider, pagerIndicator, body.getImages());

                        areaFilterList.clear();
                        if (body.getStore() != null)
                            areaFilterList.addAll(body.getStore());
                        // The delegate is given the same list instances, which are refilled here
                        // each time.
                        filterDelegate.setAreaFilterList(areaFilterList);

                        classifyFilterList.clear();
                        if (body.getClassify() != null)
                            classifyFilterList.addAll(body.getClassify());
                        filterDelegate.setClassifyFilterList(classifyFilterList);
                    }

                } else if (response.body().getHead().getCode() == 207) {
                    Util.reLogin(this);
                }
            } else {
                // For a non-200 HTTP status, the footer shows the retry text along with the status
                // code.
                showError();
                loadMoreLay.loadMoreError(response.code(), "加载失败，点击重试");
            }
        }
    }

    private void handleFailure() {
        if (!isFinishing()) {
            filterDelegate.showLoading(false);
            showError();
            // Code 0 stands in the footer for a request that never got a response.
            loadMoreLay.loadMoreError(0, "加载失败，点击重试");
        }
    }

    /**
     * Walks every store group and collects the ids of stores marked selected (selected > 0) into a
     * comma list. For example, stores 3 and 7 selected gives "3,7"; none selected gives null.
     */
    private String genStoreString(List<AreaFilterBean> store) {
        // no store filter in the response means nothing is selected
        if (store == null) {
            return null;
        }
        String result = "";
        for (AreaFilterBean item : store) {
            for (AreaFilterBean.StoreBean store1 : item.getStore()) {
                if (store1.getSelected() > 0) {
                    result += store1.getId() + ",";
                }
            }
        }
        // Drops the last separator, so "3,7," becomes "3,7".
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        GLog.e("genStoreString", result);
        // An empty selection becomes null, matching the unfiltered value loadData sends.
        if (TextUtils.isEmpty(result)) {
            result = null;
        }
        return result;
    }

    /**
     * Same scheme over a flat list of categories. Selected classify ids 5 and 9 give "5,9", and
     * none selected gives null.
     */
    private String genClassString(List<ClassifyFilterBean> classify) {
        // no classify filter in the response means nothing is selected
        if (classify == null) {
            return null;
        }
        String result = "";
        for (ClassifyFilterBean item : classify) {
            if (item.getSelected() > 0) {
                result += item.getClassify_id() + ",";
            }
        }
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        GLog.e("genStoreString", result);
        if (TextUtils.isEmpty(result)) {
            result = null;
        }
        return result;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Starts from offset 0 with no filters and refreshes goods, coupons, banner and filter
        // lists together.
        getData(null, null, null, null, false, false);
    }

    @Override
    public View getScrollableView() {
        // Returns the grid for ScrollableLayout, which was told to use this container in initView.
        return goodGrid;
    }

    @Subscribe
    public void onEventMainThread(GoodFilterEvent event) {
        // A filter change restarts paging at offset 0 and refreshes goods only; the filter lists
        // and coupons keep their current content.
        getData(event.getSort(), event.getFormat(), event.getClassify_id(), event.getMerchant_id(), true, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back closes an open filter popup first and consumes the key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && filterDelegate.isFilterPopShowing()) {
            filterDelegate.dismissFilterPop();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
