/*
 * Shows a paged, pull-to-refresh list of member goods or member group buys, chosen by the "type"
 * intent extra, and opens the detail page of a tapped item. The first load and every
 * pull-to-refresh call getData(false), which fetches the first page. Reaching the footer calls
 * getData(true), which asks for the next page starting at the current list size. Both endpoints
 * reply through handleSuccess or handleonFailure, which update skuList, the refresh header and the
 * load-more footer. skuList serves both as the paging offset and as SkuAdapter's data, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.pelnono.ytb.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会员商品列表，如会员商品和会员团购
 */
public class MemberGoodsActivity extends BaseProgressActivity {

    private PtrClassicFrameLayout ptrLay;
    private SkuAdapter adapter;
    /**
     * Items loaded so far, in server order; its size is also the offset of the next page request.
     */
    private ArrayList<GoodBean> skuList = new ArrayList<>();

    /**
     * Read from the "type" extra; TYPE_GOODS selects the vip-goods endpoint and title, TYPE_GROUP
     * the group-buying ones.
     */
    private int type;
    public static final int TYPE_GOODS= 0;
    public static final int TYPE_GROUP = 1;
    /**
     * Sent with every request and also used to judge whether further pages exist.
     */
    private static final int PAGESIZE = 20;

    private LoadMoreListViewContainer loadMoreLay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_goods);

        initView();
    }

    private void initView()
    {
        if (getIntent()!= null)
        {
            // With no extra the list falls back to member goods.
            type = getIntent().getIntExtra("type",TYPE_GOODS);
        }
        final ListView listView = (ListView) findViewById(R.id.listView);
        ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Loads the page that follows the items already shown.
                getData(true);
            }
        });

        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Lets a pull start only when the list is scrolled to its top, so a downward swipe
                // in the middle of the list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A refresh requests from offset 0 and replaces the list.
                getData(false);
            }
        });
        adapter = new SkuAdapter();

        listView.setAdapter(adapter);
        // The back button and each row share this activity as click listener, and onClick tells
        // them apart by view id.
        findViewById(R.id.header_back).setOnClickListener(this);

        // Any type other than TYPE_GOODS gets the group-buying title.
        if(type == TYPE_GOODS)
            ((TextView)findViewById(R.id.header_title)).setText("会员商品");
        else
            ((TextView)findViewById(R.id.header_title)).setText("会员团购");

        loadData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent it;
        switch (view.getId())
        {
            case R.id.header_back:
                finish();
                break;
            case R.id.skuView:
                // The row's tag is the holder filled in getView, whose bean is the item currently
                // bound to this recycled row.
                SkuHolder holder = (SkuHolder) view.getTag();
                it = new Intent(this, GoodDetailActivity.class);
                it.putExtra("bean",holder.bean);
                startActivity(it);
                break;
        }
    }



    private void getData(final boolean loadmore)
    {
        // Offset of the first item to request: with 40 items loaded, a load-more asks for items 40
        // to 59, while a refresh always asks from 0.
        int start;
        if (loadmore)
            start = skuList.size();
        else
            start = 0;

        if (type == TYPE_GOODS) {

            Http.goodsVipGoods(start, PAGESIZE, new Callback<MemberGoodsResponse>() {
                @Override
                public void onResponse(Call<MemberGoodsResponse> call, Response<MemberGoodsResponse> response) {
                    handleSuccess(response,loadmore);
                }

                @Override
                public void onFailure(Call<MemberGoodsResponse> call, Throwable t) {
                    handleonFailure();
                }
            });

        }
        else if (type == TYPE_GROUP)
        {
            Http.goodsVipGroupBuying(start, PAGESIZE, new Callback<MemberGoodsResponse>() {
                @Override
                public void onResponse(Call<MemberGoodsResponse> call, Response<MemberGoodsResponse> response) {

                    handleSuccess(response,loadmore);
                }

                @Override
                public void onFailure(Call<MemberGoodsResponse> call, Throwable t) {
                    handleonFailure();
                }
            });
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first page goes through the same path as a pull-to-refresh.
        getData(false);
    }

    private void handleSuccess(Response<MemberGoodsResponse> response, boolean loadmore)
    {
        // The reply may arrive after the activity has begun closing, and then no view is touched.
        if (!isFinishing()) {
            // The header is reset on every reply, whether a refresh or a load-more started the
            // request.
            ptrLay.refreshComplete();
            if (response.code() == 200) {
                // Success needs HTTP 200 and a head code of at most 200. Head code 207 takes the
                // relogin branch, and any other code shows the server's message.
                if (response.body().getHead().getCode() <= 200) {
                    // A refresh replaces rather than appends, so oldSize becomes 0 and the whole
                    // reply counts as new items.
                    if (!loadmore)
                        skuList.clear();

                    int oldSize = skuList.size();

                    if (response.body().getBody() != null) {
                        skuList.addAll(response.body().getBody());
                    }

                    int newSize = skuList.size();

                    // loadMoreFinish takes (emptyResult, hasMore). An empty list shows the empty
                    // footer, a page shorter than PAGESIZE ends paging, and a full page keeps it
                    // open. Example: 20 items held and 15 arrive, so newSize is 35 and 35 − 20 =
                    // 15 < 20, and no more pages are offered. A reply of exactly 20 keeps paging
                    // open; if the next reply brings 0 items, 0 < 20 ends it.
                    if (newSize == 0)
                        loadMoreLay.loadMoreFinish(true, false);
                    else if ((newSize - oldSize) < PAGESIZE)
                        loadMoreLay.loadMoreFinish(false, false);
                    else
                        loadMoreLay.loadMoreFinish(false, true);

                    adapter.notifyDataSetChanged();
                } else if (response.body().getHead().getCode() == 207) {
                    // The footer offers a retry while the relogin flow starts.
                    loadMoreLay.loadMoreError(207, "加载失败，点击重试");
                    Util.reLogin(this);
                } else {
                    loadMoreLay.loadMoreError(response.body().getHead().getCode(), "加载失败，点击重试");
                    GToast.showS(response.body().getHead().getMes());
                }
            } else {
                // For a non-200 HTTP status, that status is passed to the footer as the error
                // code.
                loadMoreLay.loadMoreError(response.code(), "加载失败，点击重试");
                GToast.showS("获取数据失败，请检查网络连接后重试~");
            }
        }
    }

    /**
     * The refresh header is reset and the load-more footer offers to load the page again. The list is not changed.
     */
    private void handleonFailure()
    {
        if (!isFinishing()) {
            ptrLay.refreshComplete();
            loadMoreLay.loadMoreError(0, "加载失败，点击重试");
            GToast.showS("获取数据失败，请检查网络连接后重试~");
        }
    }


    /**
     * Binds skuList straight into rows; the click path reads the item from the row's holder rather
     * than through getItem.
     */
    private class SkuAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return skuList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SkuHolder holder;
            if (convertView == null)
            {
                holder = new SkuHolder();
                convertView = LayoutInflater.from(MemberGoodsActivity.this).inflate(R.layout.item_main_life_sku,null);
                holder.goodImage = (SimpleDraweeView) convertView.findViewById(R.id.goodImage);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.bidPriceText = (TextView) convertView.findViewById(R.id.bidPriceText);
                holder.vipPriceText = (TextView) convertView.findViewById(R.id.vipPriceText);
                holder.describeText = (TextView) convertView.findViewById(R.id.describeText);
                holder.skuShopcartIcon = (ImageView) convertView.findViewById(R.id.skuShopcartIcon);

                // Listener and tag are set once per created row. A recycled row keeps both, and
                // only its bean and contents are rebound below.
                convertView.setOnClickListener(MemberGoodsActivity.this);
                convertView.setTag(holder);
            }
            else
                holder = (SkuHolder) convertView.getTag();

            GoodBean goodBean = skuList.get(position);

            // Set on every bind; otherwise a recycled row would open the item it showed before.
            holder.bean = goodBean;
            ImageUtil.load(MemberGoodsActivity.this,holder.goodImage,goodBean.getImg_url());
            holder.titleText.setText(goodBean.getTitle());
            Util.genBidPriceText(MemberGoodsActivity.this,holder.bidPriceText,goodBean.getBid_price());
            // A vip price of zero or less hides the line. The VISIBLE branch is needed because a
            // recycled row may have been hidden for an earlier item.
            if (goodBean.getVip_price() <= 0)
                holder.vipPriceText.setVisibility(View.GONE);
            else {
                holder.vipPriceText.setVisibility(View.VISIBLE);
                Util.genVidPriceText(MemberGoodsActivity.this, holder.vipPriceText, goodBean.getVip_price());
            }
            holder.describeText.setText(goodBean.getDescribe());

            return convertView;
        }
    }

    private class SkuHolder{
        SimpleDraweeView goodImage;
        TextView titleText,bidPriceText,vipPriceText,describeText;
        ImageView skuShopcartIcon;

        GoodBean bean;
    }
}
