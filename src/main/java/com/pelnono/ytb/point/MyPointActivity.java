/*
 * Shows the signed-in user's points history in a list with pull-to-refresh and load-more paging.
 * The first load and both gestures all go through getData, which asks the server for PAGESIZE
 * records starting at an offset. A refresh asks from 0 and replaces the list on success; a
 * load-more asks from the current size and appends. The shared list backs MyAdapter, and after
 * each good reply the footer is told whether more pages remain. The header icons open the cart or
 * message screens only when the user is logged in.
 */
package com.pelnono.ytb.point;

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
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.PointRecordResponse;
import com.pelnono.ytb.message.MessageCentreActivity;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的积分
 */
public class MyPointActivity extends BaseProgressActivity {

    private static final String TAG = "MyPointActivity";
    /**
     * Records shown by MyAdapter, in the order the server returns them. The list is cleared only
     * when a refresh succeeds, so old rows stay visible until the new page arrives.
     */
    private ArrayList<PointRecordResponse.BodyBean> list = new ArrayList<>();
    private PtrClassicFrameLayout ptrLay;
    private LoadMoreListViewContainer loadMoreLay;
    /**
     * Rows requested per call; a reply shorter than this is taken as the last page.
     */
    private static final int PAGESIZE = 20;
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_list);
        baseInit();
        initView();
    }

    private void initView() {
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("我的积分");
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        final ListView listView = (ListView) findViewById(R.id.listView);
        ptrLay = (PtrClassicFrameLayout) findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) findViewById(R.id.loadMoreLay);
        // The default footer shows the load-more state that getData sets through loadMoreFinish.
        loadMoreLay.useDefaultFooter();
        loadMoreLay.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getData(true);
            }
        });
        ptrLay.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may only start when the list is scrolled to its top, so pulling down
                // in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(false);
            }
        });
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // Starts the first page through the overridden loadData, which also runs the base class's
        // loading step.
        loadData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_back:
                MyPointActivity.this.finish();
                break;
            case R.id.shopcartIcon:
                if (Util.isLogon()) {
                    Intent it = new Intent(MyPointActivity.this, ShopCartActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    Intent it = new Intent(MyPointActivity.this, MessageCentreActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getView reads list directly by position, so these two methods just return null and 0.
         */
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
            // Rows are recycled: a new row is inflated once and its TextViews are cached in a
            // ViewHolder tag, and later reuse only reads the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(MyPointActivity.this).inflate(R.layout.item_point_record, null);
                holder.titleText = (TextView) view.findViewById(R.id.titleText);
                holder.changeNumText = (TextView) view.findViewById(R.id.changeNumText);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                holder.remainText = (TextView) view.findViewById(R.id.remainText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PointRecordResponse.BodyBean bodyBean = list.get(i);
            holder.titleText.setText(bodyBean.getTitle());
            String change;
            // Positive and zero changes get an explicit plus, e.g. 5 shows "+5" and 0 shows "+0".
            // A negative number already carries its minus, e.g. -3 shows "-3".
            if (bodyBean.getNum() >= 0) {
                change = "+" + bodyBean.getNum();
            } else {
                change = bodyBean.getNum() + "";
            }
            holder.changeNumText.setText(change);
            holder.timeText.setText(bodyBean.getTxnDate());
            holder.remainText.setText("余额：" + bodyBean.getNew_num());
            return view;
        }

        private class ViewHolder {
            TextView titleText, changeNumText, timeText, remainText;
        }
    }

    /**
     * Fetches one page of points records for the current user; loadmore true appends, false
     * replaces.
     */
    private void getData(final boolean loadmore) {

        // The offset is the number of rows already held, e.g. with 40 rows a load-more asks for
        // rows from 40 onward. A refresh always asks from 0.
        int offset = loadmore ? list.size() : 0;
        Http.userIntegralRecords(User.getmUser().getUid(), User.getmUser().getToken(),
                offset, PAGESIZE, new Callback<PointRecordResponse>() {
                    @Override
                    public void onResponse(Call<PointRecordResponse> call, Response<PointRecordResponse> response) {
                        // Replies that arrive after the activity has started finishing are
                        // dropped, so no views of a closing screen are touched.
                        if (!isFinishing()) {
                            ptrLay.refreshComplete();
                            if (response.code() == 200) {
                                // Head codes of 200 or below count as success. A code of 207 sends
                                // the user to log in again, and any other code shows the error
                                // state plus the server message.
                                if (response.body().getHead().getCode() <= 200) {
                                    if (!loadmore) {
                                        list.clear();
                                    }
                                    // The sizes before and after appending give how many rows this
                                    // page added.
                                    int oldSize = list.size();
                                    if (response.body().getBody() != null) {
                                        list.addAll(response.body().getBody());
                                    }
                                    int newSize = list.size();
                                    // loadMoreFinish takes (empty result, has more). No rows at
                                    // all marks the list empty. A short page, e.g. 7 rows against
                                    // PAGESIZE 20, ends paging. A full page of 20 leaves load-more
                                    // open.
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
                                    Util.reLogin(MyPointActivity.this);
                                } else {
                                    showError();
                                    GToast.showS(response.body().getHead().getMes());
                                }
                            } else {
                                // A non-200 HTTP status shows the error state without a message.
                                showError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PointRecordResponse> call, Throwable t) {
                        // Network failures also stop the refresh header and show the error state,
                        // unless the screen is finishing.
                        if (!isFinishing()) {
                            ptrLay.refreshComplete();
                            GLog.e("ok", t.toString());
                            showError();
                        }
                    }
                });
    }

    @Override
    protected void loadData() {
        GLog.e(TAG, "loadData");
        super.loadData();
        getData(false);
    }
}
