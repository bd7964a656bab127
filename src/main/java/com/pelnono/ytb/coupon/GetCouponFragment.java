/*
 * Shows a pull-to-refresh, paged list of coupons that the user can claim. The list is fetched from
 * the server for the "id" argument. A refresh asks for offset 0 and replaces the list; a load more
 * asks from the current list size and appends. The shared list drives both the adapter and the
 * next offset. Each row's claim button hands its coupon id to ReceiveCouponDelegate.
 */
package com.pelnono.ytb.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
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

public class GetCouponFragment extends BaseProgressFragment {
    private View view;
    /**
     * Coupons loaded so far, in server order; its size is also the offset of the next load more.
     */
    private ArrayList<CouponBean> list = new ArrayList<>();
    private LoadMoreListViewContainer loadMoreLay;
    private PtrClassicFrameLayout ptrLay;
    private CouponAdapter adapter;
    /**
     * Page size sent with each request; a reply with at least this many new items is taken to mean
     * more pages may follow.
     */
    private final static int PAGESIZE = 20;
    /**
     * Taken from the fragment arguments in initView and sent with every request; getArguments()
     * must not be null.
     */
    private String id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_getcoupon, null);
        initView();
        return view;
    }

    /**
     * The handlers and the adapter are all set before loadData starts the first fetch, so its
     * reply finds them ready.
     */
    private void initView() {
        id = getArguments().getString("id");
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new CouponAdapter();
        ptrLay = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLay);
        loadMoreLay = (LoadMoreListViewContainer) view.findViewById(R.id.loadMoreLay);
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
                // The pull-down only starts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(false);
            }
        });
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * Callbacks run on the main thread after the call ends; the offset captured here is checked
     * again when the reply arrives.
     */
    private void getData(final boolean isLoadmore) {
        final int offset = isLoadmore ? list.size() : 0;
        Http.userGetCouponCenter(User.getmUser().getUid(), User.getmUser().getToken(), offset, PAGESIZE, id, new Callback<CouponCenterResponse>() {
            @Override
            public void onResponse(Call<CouponCenterResponse> call, Response<CouponCenterResponse> response) {
                // The reply may come after the screen has closed; it is dropped then so no views
                // are touched.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // A load-more reply whose offset no longer fits the list, which a refresh has
                // reloaded meanwhile, is dropped.
                if (isLoadmore && offset != list.size())
                    return;
                ptrLay.refreshComplete();
                if (response.code() == 200) {
                    // A head code of 200 or below counts as success, 207 sends the user to log in
                    // again, and any other code shows the server's message.
                    if (response.body().getHead().getCode() <= 200) {
                        if (!isLoadmore)
                            list.clear();
                        int oldSize = list.size();
                        if (response.body().getBody().getCoupon() != null)
                            list.addAll(response.body().getBody().getCoupon());
                        int newSize = list.size();
                        // E.g. list has 20 and 20 more arrive: 40-20=20 so more may follow; if
                        // only 5 arrive, 25-20=5 and the footer shows no more; a refresh returning
                        // nothing leaves 0 and marks the result empty.
                        if (newSize - oldSize >= PAGESIZE) {
                            loadMoreLay.loadMoreFinish(false, true);
                        } else if (newSize == 0) {
                            loadMoreLay.loadMoreFinish(true, false);
                        } else if (newSize - oldSize < PAGESIZE) {
                            loadMoreLay.loadMoreFinish(false, false);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(getActivity());
                    } else {
                        showError();
                        if (isLoadmore)
                            loadMoreLay.loadMoreError(response.body().getHead().getCode(), "加载失败，点击重试");
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    showError();
                    if (isLoadmore)
                        loadMoreLay.loadMoreError(response.code(), "加载失败，点击重试");
                    GToast.showS("获取优惠券失败，请查看网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<CouponCenterResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                showError();
                // A failed load more offers its footer again, and the coupons loaded so far stay.
                if (isLoadmore)
                    loadMoreLay.loadMoreError(0, "加载失败，点击重试");
                ptrLay.refreshComplete();
                GToast.showS("获取优惠券失败，请查看网络连接后重试~");
            }
        });
    }

    @Override
    protected void loadData() {
        // The parent's loadData runs before the first request is sent.
        super.loadData();
        getData(false);
    }

    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read coupons straight from the list by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated and their children looked up only once per row; recycled rows
            // reuse the holder kept in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_get_coupon, null);
                viewHolder.fullText = (TextView) convertView.findViewById(R.id.fullText);
                viewHolder.describeText = (TextView) convertView.findViewById(R.id.describeText);
                viewHolder.getCouponView = convertView.findViewById(R.id.getCouponView);
                // The claim button carries the holder so the click listener can find the row's
                // coupon.
                viewHolder.getCouponView.setTag(viewHolder);
                viewHolder.getCouponView.setOnClickListener(clickListener);
                viewHolder.amountText = (TextView) convertView.findViewById(R.id.amountText);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CouponBean bean = list.get(position);
            // The holder's coupon is replaced at each bind, so a recycled row's button claims the
            // coupon it now shows.
            viewHolder.couponBean = bean;
            viewHolder.fullText.setText("满" + bean.getFull() + "可用");
            viewHolder.describeText.setText(bean.getDescribe());
            // The amount is shown as a plain number, without a currency sign.
            viewHolder.amountText.setText(bean.getReduce() + "");
            return convertView;
        }
    }

    private class ViewHolder {
        TextView fullText;
        TextView describeText;
        TextView amountText;
        View getCouponView;
        CouponBean couponBean;
    }

    /**
     * One listener is shared by all rows; the coupon comes from the tag, not from a position.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.getCouponView:
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    ReceiveCouponDelegate.receiveCoupon(viewHolder.couponBean.getId());
                    break;
            }
        }
    };
}
