/*
 * Shows the signed-in user's balance change records as a paged list with pull-to-refresh and
 * load-more. The first load and both gestures go through getData. It asks for PAGESIZE records,
 * starting at offset 0 for a refresh or at the current list size for load-more, then replaces or
 * extends the shared list and tells the adapter to redraw. The adapter reads that same list by
 * position. The list only changes inside getData's reply, right before notifyDataSetChanged.
 * Replies that arrive while the activity is finishing are dropped without touching any view.
 */
package com.pelnono.ytb.money;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.http.BalanceRecordResponse;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.message.MessageCentreActivity;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 余额记录
 */
public class RechargeListActivity extends BaseProgressActivity {

    /**
     * Number of records asked for in each request; a reply that adds fewer than this is treated as
     * the last page.
     */
    private static final int PAGESIZE = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_list);
        baseInit();
        initView();
    }

    /**
     * Records shown so far, in the order the server returned them; a refresh clears it and
     * load-more appends to it, and its size is the offset of the next load-more request.
     */
    private ArrayList<BalanceRecordResponse.BodyBean> list = new ArrayList<>();


    private void initView() {
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("余额明细");
        ListView listView = (ListView) findViewById(R.id.listView);

        ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        loadMoreLay.useDefaultFooter();
        // Scrolling to the footer asks for the page after the records already held.
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getData(true);
            }
        });
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top, so dragging in
                // the middle of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(false);
            }
        });

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // The first page is requested through the loadData override, so the base class's own
        // loadData step runs before the request.
        loadData();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                // The cart and message screens both need a logged-in account; without one only a
                // toast is shown and nothing opens.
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
            default:
                break;
        }
    }


    private class ViewHolder {
        TextView changeNumText, titleText, timeText, remainText;
    }

    private class MyAdapter extends BaseAdapter {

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
            ViewHolder holder;
            if (view == null) {
                // Rows are inflated once and then recycled, with their four text views cached in a
                // ViewHolder kept as the row's tag.
                view = LayoutInflater.from(RechargeListActivity.this).inflate(R.layout.item_point_record, null);
                holder = new ViewHolder();

                holder.changeNumText = (TextView) view.findViewById(R.id.changeNumText);
                holder.titleText = (TextView) view.findViewById(R.id.titleText);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                holder.remainText = (TextView) view.findViewById(R.id.remainText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            BalanceRecordResponse.BodyBean bean = list.get(i);
            String change;
            // Non-negative changes get an explicit plus sign while negative ones already carry a
            // minus: 5 shows as "+5", 0 as "+0" and -3 as "-3".
            if(bean.getNum() >= 0) {
                change = "+" + bean.getNum();
            }else{
                change = "" + bean.getNum();
            }
            holder.changeNumText.setText(change);
            holder.titleText.setText(bean.getTitle());
            holder.remainText.setText("余额：" + bean.getNew_num());
            holder.timeText.setText(bean.getAddtime());

            return view;
        }
    }


    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;
    private MyAdapter adapter;

    private void getData(final boolean isLoadmore) {
        // For example, after two full pages the list holds 40 records, so load-more asks from
        // offset 40, while a refresh always asks from 0.
        final int start = isLoadmore ? list.size() : 0;
        Http.userGetBalanceRecords(User.getmUser().getUid(), User.getmUser().getToken(), start, PAGESIZE, new Callback<BalanceRecordResponse>() {
            @Override
            public void onResponse(Call<BalanceRecordResponse> call, Response<BalanceRecordResponse> response) {
                if (isFinishing()) {
                    return;
                }
                // The pull header is ended on every reply, including load-more replies, because
                // either gesture may have started this request.
                ptrLay.refreshComplete();
                if (response.code() == 200) {
                    // Any head code of 200 or below counts as success; the list is cleared only
                    // now, so a failed refresh leaves the old records on screen.
                    if (response.body().getHead().getCode() <= 200) {
                        if (!isLoadmore) {
                            list.clear();
                        }
                        int oldSize = list.size();
                        if (response.body().getBody() != null) {
                            list.addAll(response.body().getBody());
                        }
                        int newSize = list.size();
                        // With an empty result the footer is marked empty with no more pages. If
                        // this reply added fewer than PAGESIZE, for example 13 new records, there
                        // are no more pages. A full page of 20 leaves load-more enabled.
                        if (newSize == 0) {
                            loadMoreLay.loadMoreFinish(true, false);
                        } else if (newSize - oldSize < PAGESIZE) {
                            loadMoreLay.loadMoreFinish(false, false);
                        } else {
                            loadMoreLay.loadMoreFinish(false, true);
                        }
                        adapter.notifyDataSetChanged();
                        showContent();
                    } else if (response.body().getHead().getCode() == 207) {
                        // Head code 207 is handled as an expired login: the footer shows a retry
                        // message and the user is sent to log in again.
                        showError();
                        loadMoreLay.loadMoreError(207, "加载失败，点击重试");
                        Util.reLogin(RechargeListActivity.this);
                        GToast.showS("登录令牌过期，请重新登录~");
                    } else {
                        showError();
                        loadMoreLay.loadMoreError(response.body().getHead().getCode(), "加载失败，点击重试");
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    // A non-200 HTTP status is passed to the footer as its error code, and no
                    // toast is shown.
                    showError();
                    loadMoreLay.loadMoreError(response.code(), "加载失败，点击重试");
                }
            }

            @Override
            public void onFailure(Call<BalanceRecordResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                ptrLay.refreshComplete();
                GToast.showS("获取数据失败，请检查网络连接后重试~");
                showError();
                // A network failure reaches the footer with error code 0.
                loadMoreLay.loadMoreError(0, "加载失败，点击重试");
            }
        });
    }

    @Override
    protected void loadData() {
        // The parent's loadData runs first, then the first page is fetched as a refresh.
        super.loadData();
        getData(false);
    }
}
