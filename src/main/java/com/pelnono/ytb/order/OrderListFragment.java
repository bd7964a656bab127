/*
 * Loads the user's orders page by page from the server and shows them through an OrderAdapter
 * backed by one shared list. Pull-to-refresh and the initial load fetch from offset 0 and replace
 * the list. Load-more fetches from the current list size and appends. The "type" argument becomes
 * the state filter for every request. Any OrderStateUpdateEvent posted on EventBus reloads from
 * the first page, so other screens can refresh this list by posting it.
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
import com.pelnono.ytb.event.OrderStateUpdateEvent;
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

public class OrderListFragment extends BaseProgressFragment {

    private View view;
    private ArrayList<OrderBean> list = new ArrayList<>();
    private PtrClassicFrameLayout ptrLay;
    private OrderAdapter adapter;
    private LoadMoreListViewContainer loadMoreLay;

    private String state;

    private static final int PAGESIZE = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy so the fragment stops receiving order-state
        // events once destroyed.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_order_list, null);
        baseInit(view);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        if(getArguments()!=null){
            state=getArguments().getString("type");
        }
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ptrLay = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) view.findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();

        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                getData(true);
            }
        });
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(false);
            }
        });
        adapter = new OrderAdapter(list, (BaseActivity) getActivity(),false);
        listView.setAdapter(adapter);
        loadData();
    }

    private void getData(final boolean isLoadmore) {
        // Uses an offset, not a page number. With 20 orders loaded, load-more asks for items 20 to
        // 39.
        int start = 0;
        if (isLoadmore) {
            start = list.size();
        }
        // Each request reads the uid and token from User.getmUser() at call time, so a user must
        // be logged in before this runs.
        Http.orderGetOrder(User.getmUser().getUid(), User.getmUser().getToken(), start, PAGESIZE, state, new Callback<OrderListResponse>() {
            @Override
            public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response) {
                // The reply may arrive after the fragment has left its activity. Returning early
                // keeps it from touching views or the list then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ptrLay.refreshComplete();
                if (response.code() == 200) {
                    // Any head code up to 200 counts as success.
                    if (response.body().getHead().getCode() <= 200) {
                        if (!isLoadmore) {
                            // A refresh clears only after a successful reply, so a failed refresh
                            // keeps the old rows.
                            list.clear();
                        }
                        int oldSize = list.size();
                        if (response.body().getBody() != null)
                            list.addAll(response.body().getBody());

                        int newSize = list.size();
                        // The flags passed are empty-result and has-more. For example, with
                        // oldSize 20 and 20 new items, the footer expects more. A refresh that
                        // returns 0 leaves newSize 0 and marks the list empty. With oldSize 20 and
                        // 5 new items, 5 < 20, so loading stops as complete.
                        if (newSize - oldSize >= PAGESIZE) {
                            loadMoreLay.loadMoreFinish(false, true);
                        } else if (newSize == 0) {
                            loadMoreLay.loadMoreFinish(true, false);
                        } else if (newSize - oldSize < PAGESIZE) {
                            loadMoreLay.loadMoreFinish(false, false);
                        }
                        adapter.notifyDataSetChanged();
                        showContent();
                    } else if (response.body().getHead().getCode() == 207) {  //过期退出登陆
                        Util.reLogin(getActivity());
                    } else {
                        GToast.showS(response.body().getHead().getMes());
                        // A failed page is told on the footer, which a tap loads again.
                        if (isLoadmore) {
                            loadMoreLay.loadMoreError(response.body().getHead().getCode(), response.body().getHead().getMes());
                        }
                    }
                } else {
                    // A non-200 HTTP status is handled apart from a server error code. It shows
                    // the error state and a network toast, and it also marks a failed load-more on
                    // the footer.
                    showError();
                    GToast.showS("获取数据失败，请查看网络后重试~");
                    if (isLoadmore) {
                        loadMoreLay.loadMoreError(response.code(), "获取数据失败，请查看网络后重试~");
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderListResponse> call, Throwable t) {
                // Network failures take the same guard and error path as a non-200 status. The
                // footer error uses code 0.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ptrLay.refreshComplete();
                GLog.e("ok", t.toString());
                showError();
                GToast.showS("获取数据失败，请查看网络后重试~");
                if (isLoadmore) {
                    loadMoreLay.loadMoreError(0, "获取数据失败，请查看网络后重试~");
                }
            }
        });
    }

    /**
     * Each event restarts from the first page rather than patching the changed order in place.
     */
    @Subscribe
    public void onEventMainThread(OrderStateUpdateEvent event) {
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Always a full reload from offset 0, replacing whatever pages are loaded.
        getData(false);
    }
}
