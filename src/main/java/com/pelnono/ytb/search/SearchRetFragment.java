/*
 * Shows paged search results for goods in a list and reruns the search when a SearchEvent or
 * GoodFilterEvent arrives on the event bus, or when the list's load-more footer fires. Every
 * request goes through search(). On success it keeps the server-echoed keyword, sort, format,
 * merchant and classify values, so load-more repeats the same query at an offset equal to the
 * current list size. The first successful response also fills the filter delegate's area and
 * classify lists. Results replace or extend list, which MyAdapter renders, and the hosting
 * activity's view pager moves to page 2 when goods come back. Tapping a row opens
 * GoodDetailActivity with that row's good.
 */
package com.pelnono.ytb.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.AreaFilterBean;
import com.pelnono.ytb.bean.ClassifyFilterBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.delegate.GoodsFilterDelegate;
import com.pelnono.ytb.event.GoodFilterEvent;
import com.pelnono.ytb.good.GoodDetailActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchRetFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    /**
     * Backing data for MyAdapter; its size is also the offset sent when loading more.
     */
    private ArrayList<GoodBean> list = new ArrayList<>();
    private ArrayList<AreaFilterBean> areaFilterList = new ArrayList<>();
    private ArrayList<ClassifyFilterBean> classifyFilterList = new ArrayList<>();
    private MyAdapter adapter;
    private LoadMoreListViewContainer loadMoreLay;
    private GoodsFilterDelegate filterDelegate;
    private SearchGoodActivity activity;
    /**
     * Counts successful searches and is never reset, so only the first success fills the filter
     * lists.
     */
    private int searchTimes = 0;
    private String keyword;//用于请求结果传参
    /**
     * Page size sent with each request, and the count a page must reach before more pages are
     * assumed to exist.
     */
    private int PAGESIZE = 20;
    private String sort;//用于请求结果传参
    private String format;//用于请求结果传参
    private String merchant_id;//用于请求结果传参
    private String classify_id;//用于请求结果传参

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, once each per fragment, however often its
        // view is rebuilt; keep the two calls paired.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_ret, null);
        // The host must be a SearchGoodActivity or this cast throws; search() later uses it for
        // the view pager and the current key.
        activity = (SearchGoodActivity) getActivity();
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        adapter = new MyAdapter();
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        loadMoreLay = (LoadMoreListViewContainer) view.findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Repeats the last query using the values saved from the last successful response;
                // before any success they are all null.
                search(false, keyword, sort, format, merchant_id, classify_id, true);
            }
        });
        View filterLay = view.findViewById(R.id.filterLay);
        filterDelegate = new GoodsFilterDelegate();
        // The filter delegate is created before any search can run, since search() calls its
        // showLoading straight away.
        filterDelegate.attachView(getActivity(), filterLay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodItem:
                // The holder was attached as the tag in getView, and its goodBean is whichever
                // good that recycled row last showed.
                ViewHolder holder = (ViewHolder) v.getTag();
                Intent it = new Intent(getActivity(), GoodDetailActivity.class);
                it.putExtra("bean", holder.goodBean);
                startActivity(it);
        }
    }

    /**
     * Reads rows straight from list by position, so list must only change on the main thread
     * followed by notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder holder;
            View view = convertView;
            // A null convertView means a fresh row: inflate it, cache its child views in a holder
            // and attach the click listener once; recycled rows reuse the holder.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_good, null);
                holder.describeText = (TextView) view.findViewById(R.id.describeText);
                holder.titleText = (TextView) view.findViewById(R.id.titleText);
                holder.bidPriceText = (TextView) view.findViewById(R.id.bidPriceText);
                holder.vipPriceText = (TextView) view.findViewById(R.id.vipPriceText);
                holder.goodImage = (SimpleDraweeView) view.findViewById(R.id.goodImage);
                view.setTag(holder);
                view.setOnClickListener(SearchRetFragment.this);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            GoodBean goodBean = list.get(position);
            // Rebinding the good on every call keeps a recycled row's click pointing at the good
            // it now shows.
            holder.goodBean = goodBean;
            holder.describeText.setText(goodBean.getDescribe());
            holder.titleText.setText(goodBean.getTitle());
            Util.genBidPriceText(getActivity(), holder.bidPriceText, goodBean.getBid_price());
            Util.genVidPriceText(getActivity(), holder.vipPriceText, goodBean.getVip_price());
            ImageUtil.load(getActivity(), holder.goodImage, goodBean.getImg_url());
            return view;
        }
    }

    private class ViewHolder {
        GoodBean goodBean;
        TextView describeText;
        TextView titleText;
        TextView bidPriceText;
        TextView vipPriceText;
        SimpleDraweeView goodImage;
    }

    /**
     * A new search from the activity: offset 0 and the list is replaced.
     */
    @Subscribe
    public void onEventMainThread(SearchEvent event) {
        search(false, event.getKey(), event.getSort(), event.getFormat(), event.getMerchant_id(), event.getClassify_id(), false);
    }

    /**
     * 筛选事件
     */
    @Subscribe
    public void onEventMainThread(GoodFilterEvent event) {
        // Filter changes keep the activity's current search key and replace the list from offset
        // 0.
        search(false, activity.getKey(), event.getSort(), event.getFormat(), event.getMerchant_id(), event.getClassify_id(), false);
    }

    /**
     * 用于搜索
     *
     * @param showEmpty           :是否在搜索结果为空时跳转页面
     * @param request_keyword     :请求传参
     * @param request_sort        :请求传参
     * @param request_format      :请求传参
     * @param request_merchant_id :请求传参
     * @param request_classify_id :请求传参
     * @param loadmore            :是否加载更多
     */
    private void search(final boolean showEmpty, final String request_keyword, final String request_sort, final String request_format, final String request_merchant_id, final String request_classify_id, final boolean loadmore) {
        String uid;
        // With no logged-in user the request carries a null uid.
        if (User.getmUser() == null) {
            uid = null;
        } else {
            uid = User.getmUser().getUid();
        }
        // Loading stays visible until either callback runs, unless the activity is gone by then.
        filterDelegate.showLoading(true);
        // Offset is list.size() for load-more, else 0; e.g. with 40 goods shown and PAGESIZE 20,
        // load-more asks for items 40 to 59.
        Http.userGoodsSearch(request_keyword, loadmore ? list.size() : 0, PAGESIZE, uid, request_sort, request_format, request_merchant_id, request_classify_id, new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // The reply can arrive after the activity has finished, so the UI is left alone in
                // that case.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                filterDelegate.showLoading(false);
                if (response.code() == 200) {
                    // Any head code up to 200 counts as success.
                    if (response.body().getHead().getCode() <= 200) {
                        SearchResponse.BodyBean body = response.body().getBody();
                        // Every call in this class passes showEmpty as false, so an empty result
                        // only shows a toast, including on a load-more that returns nothing.
                        if (body.getGoods() == null || body.getGoods().size() == 0) {
                            GToast.showS("找不到该商品，换个主题搜索吧~");
                            if (showEmpty)
                                activity.getViewPager().setCurrentItem(1);
                        } else {
                            activity.getViewPager().setCurrentItem(2);
                        }
                        //首次搜索时设置筛选列表
                        if (searchTimes == 0) {
                            areaFilterList.clear();
                            if (body.getStore() != null)
                                areaFilterList.addAll(body.getStore());
                            filterDelegate.setAreaFilterList(areaFilterList);
                            classifyFilterList.clear();
                            if (body.getClassify() != null)
                                classifyFilterList.addAll(body.getClassify());
                            filterDelegate.setClassifyFilterList(classifyFilterList);
                        }
                        searchTimes++;

                        // These echoed values drive the next load-more, so a filter search changes
                        // what later pages fetch.
                        sort = body.getSort();
                        format = body.getFormat();
                        merchant_id = body.getMerchant_id();
                        classify_id = body.getClassify_id();
                        keyword = body.getKeyword();

                        // A fresh search drops old rows; load-more appends after them.
                        if (!loadmore)
                            list.clear();
                        int originLen = list.size();
                        if (body != null) {
                            if (body.getGoods() != null) {
                                list.addAll(body.getGoods());
                                GLog.e("body.getGoods()", "" + body.getGoods());
                            }
                        }
                        int llen = list.size();
                        // Sets the footer from the newly added count: e.g. 20 new goods means more
                        // may follow; an empty list means an empty result; 1 to 19 new goods means
                        // no more pages.
                        if ((llen - originLen) >= PAGESIZE) {
                            loadMoreLay.loadMoreFinish(false, true);
                        } else if (llen == 0) {
                            loadMoreLay.loadMoreFinish(true, false);
                        } else if ((llen - originLen) < PAGESIZE) {
                            loadMoreLay.loadMoreFinish(false, false);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.body().getHead().getCode() == 207) {//token失效
                        Util.reLogin(getActivity());
                    } else {
                        // Any other head code shows the server's message as a toast.
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    // A non-200 HTTP status gets the same toast as a network failure.
                    GToast.showS("搜索失败，请检查网络后重试~");
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // On failure the list and footer are left unchanged; only the loading state and a
                // toast change.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                filterDelegate.showLoading(false);
                GToast.showS("搜索失败，请检查网络后重试~");
            }
        });
    }


}
