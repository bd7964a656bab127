/*
 * Lists the user's browsing history in pages of PAGESIZE. Pull-to-refresh reloads from the start,
 * and scrolling to the bottom appends the next page. getData handles both: a refresh clears the
 * shared list before adding the first page, while a load-more uses the current list size as its
 * offset. Each history entry is a row with its own inner ListView, whose ItemAdapter shows that
 * entry's goods with image, title, description and two prices.
 */
package com.pelnono.ytb.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.BrowseBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.BrowseRecordResponse;
import com.pelnono.ytb.http.Http;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 浏览足迹
 */
public class BrowseRecordActivity extends BaseProgressActivity {

    /**
     * One outer row per BrowseBean; its size doubles as the load-more offset, so it must hold
     * exactly the entries returned so far.
     */
    private ArrayList<BrowseBean> list = new ArrayList<>();
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;
    private BrowseAdapter adapter;
    /**
     * Used as the page size for each request and as the threshold for deciding whether more pages
     * exist.
     */
    private static final int PAGESIZE = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_record);
        baseInit();
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.header_title)).setText("浏览足迹");
        ((TextView)findViewById(R.id.header_right)).setText("编辑");
        findViewById(R.id.header_back).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more requests append to the list and never clear it.
                getData(true);
            }
        });
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(false);
            }
        });

        adapter = new BrowseAdapter();
        listView.setAdapter(adapter);

        // loadData sends the first request, and the content is shown at once rather than after the
        // response; rows fill in when the response arrives.
        loadData();
        showContent();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }

    private void getData(final boolean loadmore) {
        // For example, after two full pages list.size() is 40, so the next load-more asks for
        // offset 40; a refresh always restarts at 0.
        int offset =loadmore ? list.size() : 0;
        Http.userGetBrowseRecords(User.getmUser().getUid(), User.getmUser().getToken(), offset, PAGESIZE, new Callback<BrowseRecordResponse>() {
            @Override
            public void onResponse(Call<BrowseRecordResponse> call, Response<BrowseRecordResponse> response) {

                if (!isFinishing()) {
                    // Called for every response so the pull header stops, even after a load-more
                    // or an error.
                    ptrLay.refreshComplete();

                    if (response.code() == 200) {

                        if (response.body().getHead().getCode() <= 200) {

                            // Only a refresh replaces the list; clearing it on load-more would
                            // reset the offset and drop entries already shown.
                            if (!loadmore) {
                                list.clear();
                            }

                            // A null body adds nothing and reports no more pages; a page of 20
                            // keeps the footer loading, while a page of 13 ends it.
                            if (response.body().getBody() != null){
                                list.addAll(response.body().getBody());
                            }
                            // A full page means another may follow.
                            loadMoreLay.loadMoreFinish(list.isEmpty(), response.body().getBody() != null
                                    && response.body().getBody().size() >= PAGESIZE);

                            adapter.notifyDataSetChanged();

                        } else if(response.body().getHead().getCode() == 207){
                            Util.reLogin(BrowseRecordActivity.this);
                        } else if (loadmore) {
                            loadMoreLay.loadMoreError(response.body().getHead().getCode(), response.body().getHead().getMes());
                        }
                    } else if (loadmore) {
                        loadMoreLay.loadMoreError(response.code(), "获取数据失败，请检查网络连接后重试~");
                    }

                }
            }

            @Override
            public void onFailure(Call<BrowseRecordResponse> call, Throwable t) {
                if (!isFinishing()) {
                    ptrLay.refreshComplete();
                    if (loadmore) {
                        // A network failure has no HTTP code, so 0 is passed as the error code.
                        loadMoreLay.loadMoreError(0, "获取数据失败，请检查网络连接后重试~");
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        getData(false);
    }

    private class BrowseAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BrowseHolder holder;
            if (view == null) {
                holder = new BrowseHolder();
                view = LayoutInflater.from(BrowseRecordActivity.this).inflate(R.layout.item_browse_record, null);
                holder.listView = (ListView) view.findViewById(R.id.listView);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                view.setTag(holder);
            } else {
                holder = (BrowseHolder) view.getTag();
            }

            BrowseBean browseBean = list.get(i);
            // A fresh ItemAdapter is set on every bind, so a recycled row's inner list always
            // shows its current entry's goods.
            holder.listView.setAdapter(new ItemAdapter(browseBean.getGoods()));

            return view;
        }
    }

    private class BrowseHolder{
        TextView timeText;
        ListView listView;
    }

    private class ItemAdapter extends BaseAdapter {

        /**
         * Shadows the activity's list: inside ItemAdapter, list means one entry's goods, not the
         * history entries.
         */
        private List<GoodBean> list;

        public ItemAdapter(List<GoodBean> list) {
            // The goods list must be non-null, because getCount reads its size.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemHolder holder;
            if (view == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(BrowseRecordActivity.this).inflate(R.layout.item_collect_good, null);
                holder.goodImage = (SimpleDraweeView) view.findViewById(R.id.goodImage);
                holder.titleText = (TextView) view.findViewById(R.id.titleText);
                holder.describeText = (TextView) view.findViewById(R.id.describeText);
                holder.bidPriceText = (TextView) view.findViewById(R.id.bidPriceText);
                holder.vipPriceText = (TextView) view.findViewById(R.id.vipPriceText);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }

            GoodBean goodBean = list.get(i);
            // The image, texts and prices are all set on every bind, so a recycled row never keeps
            // an earlier good's content.
            ImageUtil.load(BrowseRecordActivity.this,holder.goodImage, goodBean.getImg_url());

            holder.titleText.setText(goodBean.getTitle());

            holder.describeText.setText(goodBean.getDescribe());

            // Formatting of the bid and vip prices into their text views is left to the two Util
            // helpers.
            Util.genBidPriceText(BrowseRecordActivity.this,holder.bidPriceText,goodBean.getBid_price());

            Util.genVidPriceText(BrowseRecordActivity.this,holder.vipPriceText,goodBean.getVip_price());

            return view;
        }
    }

    private class ItemHolder{
        SimpleDraweeView goodImage;
        TextView titleText;
        TextView describeText;
        TextView bidPriceText;
        TextView vipPriceText;
    }
}
