/*
 * Lists the user's after-sale orders in pages of 20, with pull-to-refresh at the top and load-more
 * at the bottom. Both gestures, the first load and any AfterSaleUpdateEvent posted on the EventBus
 * go through getData. It asks the server for orders from an offset and merges the reply into list,
 * the same list the OrderAdapter draws. A refresh replaces list and a load-more appends to it. The
 * number of rows that came back tells the footer whether another page may exist.
 */
package com.pelnono.ytb.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.OrderBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.AfterSaleUpdateEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AfterSaleListFragment extends BaseProgressFragment
{
    private View view;
    private OrderAdapter adapter;
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;
    private ArrayList<OrderBean> list = new ArrayList<OrderBean>();
    /**
     * Rows asked for per request. A reply that adds this many new rows is taken to mean more may
     * follow.
     */
    private static final int PAGESIZE = 20;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Registered here and released in onDestroy, so update events reach this fragment for as
        // long as it exists.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_aftersale_list, null);

        initView();

        return view;
    }

    @Override public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any after-sale change posted elsewhere reloads the first page.
     */
    @Subscribe public void onEventMainThread(AfterSaleUpdateEvent event)
    {
        loadData();
    }

    private void initView()
    {
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        ptrLay = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) view.findViewById(R.id.loadMoreLay);
        // Load-more asks for the next page through getData(true), while pull-down asks for the
        // first page through getData(false).
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler()
        {
            @Override public void onLoadMore(LoadMoreContainer loadMoreContainer)
            {
                getData(true);
            }
        });
        ptrLay.setPtrHandler(new PtrHandler()
        {
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // Pull-to-refresh only starts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame)
            {
                getData(false);
            }
        });

        // The adapter holds the same list object that getData fills, so notifyDataSetChanged is
        // enough to redraw it.
        adapter = new OrderAdapter(list, (BaseActivity) getActivity(), true);
        listView.setAdapter(adapter);

        loadData();
    }

    private void getData(final boolean isLoadmore)
    {
        // The offset is the number of rows already held. With 40 loaded, load-more asks from 40,
        // while a refresh always asks from 0.
        int start = isLoadmore ? list.size() : 0;
        Http.order_get_after_sale(User.getmUser().getUid(), User.getmUser().getToken(), start, PAGESIZE, new Callback<OrderListResponse>()
        {
            @Override public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response)
            {
                // The reply may arrive after the screen is gone, and then nothing is touched.
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    // Stops the pull header on every reply, whether this was a refresh or a
                    // load-more.
                    ptrLay.refreshComplete();
                    if (response.code() == 200)
                    {
                        // A head code of 200 or less counts as success. 207 sends the user to log
                        // in again. Any other code shows the server message.
                        if (response.body().getHead().getCode() <= 200)
                        {
                            if (!isLoadmore)
                            {
                                list.clear();
                            }
                            // Footer state comes from the rows this reply added. A refresh
                            // bringing 20 gives 20 - 0 >= 20, so more may exist. Seven rows give 7
                            // < 20, so there are none. Zero rows on a refresh leave newSize at 0
                            // and mark the list empty. A load-more adding nothing to 40 rows gives
                            // 0 < 20, so there are none.
                            int oldSize = list.size();
                            if (response.body().getBody() != null)
                            {
                                list.addAll(response.body().getBody());
                            }
                            int newSize = list.size();
                            if (newSize - oldSize >= PAGESIZE)
                            {
                                loadMoreLay.loadMoreFinish(false, true);
                            } else if (newSize == 0)
                            {
                                loadMoreLay.loadMoreFinish(true, false);
                            } else if (newSize - oldSize < PAGESIZE)
                            {
                                loadMoreLay.loadMoreFinish(false, false);
                            }

                            adapter.notifyDataSetChanged();

                            showContent();
                        } else if (response.body().getHead().getCode() == 207)
                        {
                            // Head code 207 hands off to Util.reLogin with the hosting activity,
                            // leaving list and footer as they were.
                            Util.reLogin(getActivity());
                        } else
                        {
                            GToast.showS(response.body().getHead().getMes());
                            // A failed page is told on the footer, which a tap loads again.
                            if (isLoadmore)
                            {
                                loadMoreLay.loadMoreError(response.body().getHead().getCode(), response.body().getHead().getMes());
                            }
                        }
                    } else
                    {
                        // An HTTP status other than 200 swaps to the error view even during
                        // load-more, and the footer also reports that status code.
                        showError();
                        GToast.showS("获取数据失败，请查看网络后重试~");
                        if (isLoadmore)
                        {
                            loadMoreLay.loadMoreError(response.code(), "获取数据失败，请查看网络后重试~");
                        }
                    }
                }
            }

            @Override public void onFailure(Call<OrderListResponse> call, Throwable t)
            {
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    ptrLay.refreshComplete();
                    // A network failure is logged, then handled like a bad status, with 0 as the
                    // footer's error code.
                    GLog.e("ok", t.toString());
                    showError();

                    GToast.showS("获取数据失败，请查看网络后重试~");
                    if (isLoadmore)
                    {
                        loadMoreLay.loadMoreError(0, "获取数据失败，请查看网络后重试~");
                    }
                }
            }
        });
    }

    /**
     * Runs the base class step, then fetches the first page. It is used on the first show and on
     * update events.
     */
    @Override protected void loadData()
    {
        super.loadData();

        getData(false);
    }
}
