/*
 * Shows one of four product landing pages, chosen by the int "type" extra of the launching Intent.
 * initView sets the titles, sizes the banner, and wires a five-column category grid and a product
 * grid to lists this activity owns, then calls loadData. getData sends the request that matches
 * the type, and its callbacks land in handleSuccess or handleFail, which either refill the shared
 * lists or call showError. The cart and message icons open their screens only when Util.isLogon()
 * is true.
 */
package com.pelnono.ytb.buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.actiivty.BannerDelegate;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.category.CateLevelBean;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.life.ActSkuAdapter;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GlobalBuyActivity extends BaseProgressActivity {

    /**
     * Screen width in pixels, read once in initView and used only to size the banner.
     */
    private int windowWidth;
    private SliderLayout slider;
    /**
     * cateList and skuList are handed to their adapters by reference, so handleSuccess must clear
     * and refill these same objects. Assigning new lists would leave the adapters showing the old
     * ones.
     */
    private ArrayList<CateLevelBean> cateList = new ArrayList<>();
    private RecyclerView cateRecyclerView;
    private GlobalCateAdapter cateAdapter;
    private ArrayList<GoodBean> skuList = new ArrayList<>();
    private ActSkuAdapter skuAdapter;
    private TextView exchangeText;
    private int type;
    /**
     * Values for the "type" extra. Each value picks both the titles set in initView and the
     * endpoint called in getData.
     */
    public static final int TYPE_XIAOBAWANG = 1;
    public static final int TYPE_GLOBALBUY = 0;
    public static final int TYPE_NETWORK_SHOP = 2;
    public static final int TYPE_RECHARGE_SHARE = 3;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_buy);
        // Runs before initView, whose last step starts loading through the base class's loadData.
        baseInit();
        initView();

    }

    private PagerIndicator pagerIndicator;

    private void initView() {
        // A missing extra falls back to TYPE_GLOBALBUY. A value outside the four constants leaves
        // the layout's own titles in place, and getData then sends no request.
        type = getIntent().getIntExtra("type", TYPE_GLOBALBUY);
        exchangeText = (TextView) findViewById(R.id.exchangeText);
        if (type == TYPE_XIAOBAWANG) {
            exchangeText.setText("生鲜精选推荐");
            ((TextView) findViewById(R.id.header_title)).setText("生鲜精选");
        } else if (type == TYPE_GLOBALBUY) {
            exchangeText.setText("会员特享推荐");
            ((TextView) findViewById(R.id.header_title)).setText("会员特享");
        } else if (type == TYPE_NETWORK_SHOP) {
            exchangeText.setText("网上商城推荐");
            ((TextView) findViewById(R.id.header_title)).setText("网上商城");
        } else if (type == TYPE_RECHARGE_SHARE) {
            exchangeText.setText("益充共享推荐");
            ((TextView) findViewById(R.id.header_title)).setText("益充共享");
        }
        // This activity is the listener for all three header views, so onClick below must handle
        // each of their ids.
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        slider = (SliderLayout) findViewById(R.id.slider);
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // The banner height is half the screen width; for example, a 1080-pixel-wide screen gives
        // a 540-pixel banner.
        params.height = (int) (windowWidth * 0.5);
        slider.setLayoutParams(params);
        pagerIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        slider.setCustomIndicator(pagerIndicator);

        cateRecyclerView = (RecyclerView) findViewById(R.id.cateRecyclerView);
        // Five categories per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        cateRecyclerView.setLayoutManager(gridLayoutManager);
        cateAdapter = new GlobalCateAdapter(this, cateList);
        cateRecyclerView.setAdapter(cateAdapter);

        GridView skuGrid = (GridView) findViewById(R.id.skuGrid);
        skuGrid.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        skuGrid.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        skuAdapter = new ActSkuAdapter(this, skuList);
        skuGrid.setAdapter(skuAdapter);

        loadData();
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first, then the ids below are handled.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                // Both the cart and the messages screen need a logged-in user. Otherwise a toast
                // asks the user to log in and nothing opens.
                if (Util.isLogon()) {
                    Intent it = new Intent(this, ShopCartActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    Intent it = new Intent(this, MessageCentreActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
        }
    }

    /**
     * Picks one of four Http calls by type and passes the loadmore flag along. All four callbacks
     * feed the same two handlers.
     */
    private void getData(final boolean loadmore) {
        int index = 0;
        if (loadmore) {
            index = skuList.size();
        }
        if (type == TYPE_XIAOBAWANG) {
            Http.goodsGetXiaobawang(new retrofit2.Callback<GlobalBuyResponse>() {
                @Override
                public void onResponse(Call<GlobalBuyResponse> call,
                                       Response<GlobalBuyResponse> response) {
                    handleSuccess(response, loadmore);
                }

                @Override
                public void onFailure(Call<GlobalBuyResponse> call,
                                      Throwable t) {
                    handleFail();
                }
            });
        } else if (type == TYPE_GLOBALBUY) {
            Http.goods_get_quanqiugou(new retrofit2.Callback<GlobalBuyResponse>() {
                @Override
                public void onResponse(Call<GlobalBuyResponse> call,
                                       Response<GlobalBuyResponse> response) {
                    handleSuccess(response, loadmore);
                }

                @Override
                public void onFailure(Call<GlobalBuyResponse> call,
                                      Throwable t) {
                    handleFail();
                }
            });
        } else if (type == TYPE_NETWORK_SHOP) {
            Http.goodsGetNetworkShop(new retrofit2.Callback<GlobalBuyResponse>() {
                @Override
                public void onResponse(Call<GlobalBuyResponse> call,
                                       Response<GlobalBuyResponse> response) {
                    handleSuccess(response, loadmore);
                }

                @Override
                public void onFailure(Call<GlobalBuyResponse> call,
                                      Throwable t) {
                    handleFail();
                }
            });
        } else if (type == TYPE_RECHARGE_SHARE) {
            Http.Goods_get_yichong(new retrofit2.Callback<GlobalBuyResponse>() {
                @Override
                public void onResponse(Call<GlobalBuyResponse> call,
                                       Response<GlobalBuyResponse> response) {
                    handleSuccess(response, loadmore);
                }

                @Override
                public void onFailure(Call<GlobalBuyResponse> call,
                                      Throwable t) {
                    handleFail();
                }
            });
        }

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Always a fresh load, never a load-more.
        getData(false);
    }

    private void handleSuccess(Response<GlobalBuyResponse> response,
                               boolean loadmore) {
        // Callbacks can arrive after the user has left the screen; returning early keeps a closing
        // activity from updating its views.
        if (isFinishing()) {
            return;
        }
        // Success needs both HTTP 200 and a head code of 200 or less. For example, head code 207
        // fails the first test and sends the user to log in again, while any other failing head
        // code shows the server's message and the error view.
        if (response.code() == 200) {
            if (response.body().getHead().getCode() <= 200) {
                GlobalBuyResponse.BodyBean body = response.body().getBody();
                // Clear followed by addAll replaces the whole contents each time, so repeated
                // loads do not pile up duplicates.
                cateList.clear();
                cateList.addAll(body.getClassify());
                cateAdapter.notifyDataSetChanged();
                // A new BannerDelegate is attached on each successful load to fill the slider with
                // the returned images.
                new BannerDelegate().attachView(this, slider, pagerIndicator, body.getImages());
                skuList.clear();
                skuList.addAll(body.getGoods());
                skuAdapter.notifyDataSetChanged();
                showContent();
            } else if (response.body().getHead().getCode() == 207) {
                Util.reLogin(this);
            } else {
                GToast.showS(response.body().getHead().getMes());
                showError();
            }
        } else {
            // A non-200 HTTP status shows the transport message, when there is one, and then the
            // error view.
            if (response.message() != null) {
                GToast.showS(response.message());
            }
            showError();
        }
    }

    /**
     * A network failure shows only the error view, with no message.
     */
    private void handleFail() {
        if (isFinishing()) {
            return;
        }
        showError();
    }
}
