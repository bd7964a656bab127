/*
 * Lists the current user's lottery entries and opens the detail page for a tapped row. loadData
 * requests the records with the user's uid and token. On success it refills the shared list in
 * place and tells the adapter to redraw. A head code of 207 sends the user to log in again, and
 * HTTP or network failures only show a toast. Each row keeps its entry in a ViewHolder stored as
 * the view tag, and one shared listener uses that holder to launch LotteryOrderDetailActivity.
 */
package com.pelnono.ytb.member;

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
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 抽奖记录
 */

public class LotteryRecordFragment extends BaseProgressFragment {

    private View view;
    private MyAdapter adapter;

    /**
     * Shared by the response callback and the adapter. It is cleared and refilled rather than
     * replaced, so the adapter always reads this same instance.
     */
    private ArrayList<LotteryRecordResponse.BodyBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lottery_record, null);
        initView();
        return view;
    }

    private void initView() {
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The adapter is attached before the first request, so the reply only has to call
        // notifyDataSetChanged.
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        Http.goodsGetLotteryRecord(User.getmUser().getUid(), User.getmUser().getToken(),
                new Callback<LotteryRecordResponse>() {
                    @Override
                    public void onResponse(Call<LotteryRecordResponse> call, Response<LotteryRecordResponse> response) {
                        // The reply may arrive after the fragment has left its activity or the
                        // activity is closing, so nothing is touched in that case.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (response.code() == 200) {
                                if (response.body().getHead().getCode() <= 200) {
                                    // Clearing first makes each load replace the rows instead of
                                    // appending. A null body leaves the list empty.
                                    list.clear();
                                    if (response.body().getBody() != null) {
                                        list.addAll(response.body().getBody());
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (response.body().getHead().getCode() == 207) {
                                    Util.reLogin(getActivity());
                                }
                            } else {
                                // A non-200 HTTP status shows the same message as a network
                                // failure.
                                GToast.showS("获取数据失败，请检查网络连接后重试~");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<LotteryRecordResponse> call, Throwable t) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            GToast.showS("获取数据失败，请检查网络连接后重试~");
                        }
                    }
                });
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
        public View getView(int i, View rootView, ViewGroup viewGroup) {

            ViewHolder holder = null;

            // A new row view is inflated and given a holder only when no recycled view is offered.
            // A recycled view reuses the holder kept in its tag.
            if (rootView == null) {
                rootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_lottery_record, null);
                holder = new ViewHolder();
                holder.imageView = (SimpleDraweeView) rootView.findViewById(R.id.imageView);
                holder.titleText = (TextView) rootView.findViewById(R.id.titleText);
                holder.timeText = (TextView) rootView.findViewById(R.id.timeText);
                holder.numText = (TextView) rootView.findViewById(R.id.numText);
                holder.stateText = (TextView) rootView.findViewById(R.id.stateText);

                // Every row shares one listener, and the holder is stored as the tag, so the
                // listener can find which entry was tapped.
                rootView.setOnClickListener(click);
                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) rootView.getTag();
            }

            LotteryRecordResponse.BodyBean bean = list.get(i);
            // Reassigned on every bind, so a tap on a recycled row opens the entry it currently
            // shows, not the one it first showed.
            holder.bean = bean;

            holder.titleText.setText(bean.getName());
            holder.timeText.setText("参与时间：" + bean.getAddtime());
            holder.numText.setText("参与次数：" + bean.getNum());

            ImageUtil.load(getActivity(), holder.imageView, bean.getImg_url());

            return rootView;
        }
    }

    private class ViewHolder {
        SimpleDraweeView imageView;
        TextView titleText, timeText, numText, stateText;
        LotteryRecordResponse.BodyBean bean;
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The listener is set on the row root, so navigation happens only when the item
                // layout's root view has the id itemView.
                case R.id.itemView:
                    ViewHolder holder = (ViewHolder) v.getTag();
                    Intent it = new Intent(getActivity(), LotteryOrderDetailActivity.class);
                    // The entry's goods id is sent as the "id" extra, which the detail activity
                    // uses as its record id.
                    it.putExtra("id", holder.bean.getGoods_id());
                    startActivity(it);
                    break;
                default:
                    break;
            }
        }
    };

}
