/*
 * Lists the current user's redemption history. loadData fetches the records by uid and token,
 * refills the list that the adapter reads, and notifies it. Each row keeps its ViewHolder in the
 * view tag, and getView stores the bound record there. One shared click listener reads that record
 * and opens ConvertOrderDetailActivity with its id. Errors are reported only by toast, so the list
 * keeps its previous rows.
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

public class ConvertRecordFragment extends BaseProgressFragment {

    private View view;
    private ArrayList<ConvertRecordResponse.BodyBean> list = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * One listener serves every row. The ViewHolder in the tag is rebound on each getView, so a
     * recycled row opens the record it currently shows.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.itemView:
                    ViewHolder holder = (ViewHolder) view.getTag();
                    Intent it = new Intent(getActivity(), ConvertOrderDetailActivity.class);
                    it.putExtra("id", holder.bean.getId());
                    startActivity(it);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the lottery record layout, which must contain a ListView with id listView.
        view = inflater.inflate(R.layout.fragment_lottery_record, null);

        initView();

        return view;
    }

    private void initView() {
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The request needs both uid and token, so a logged-in User must exist.
        Http.goodsGetIntegralRecord(User.getmUser().getUid(), User.getmUser().getToken(), new Callback<ConvertRecordResponse>() {
            @Override
            public void onResponse(Call<ConvertRecordResponse> call, Response<ConvertRecordResponse> response) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (response.code() == 200) {
                        // Head code 200 or below replaces the rows, and a null body leaves the
                        // list empty. Head code 207 triggers a re-login, and any other head code
                        // toasts the server's message. HTTP errors and failed calls only toast and
                        // never call showError.
                        if (response.body().getHead().getCode() <= 200) {
                            list.clear();
                            if (response.body().getBody() != null) {
                                list.addAll(response.body().getBody());
                            }
                            adapter.notifyDataSetChanged();
                        } else if (response.body().getHead().getCode() == 207) {
                            Util.reLogin(getActivity());
                        } else {
                            GToast.showS(response.body().getHead().getMes());
                        }
                    } else {
                        GToast.showS("获取数据失败，请检查网络连接后重试~");
                    }
                }
            }

            @Override
            public void onFailure(Call<ConvertRecordResponse> call, Throwable t) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    GToast.showS("获取数据失败，请检查网络连接后重试~");
                }
            }
        });
    }

    /**
     * The row count follows list. getItem and getItemId return constants, so the click path
     * reaches records through ViewHolder.bean instead.
     */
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
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_convert_record, null);
                view.setOnClickListener(click);

                holder = new ViewHolder();
                holder.imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
                holder.titleText = (TextView) view.findViewById(R.id.titleText);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                holder.pointText = (TextView) view.findViewById(R.id.pointText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ConvertRecordResponse.BodyBean bean = list.get(i);
            // Stored so the shared click listener can find this row's record id.
            holder.bean = bean;

            holder.titleText.setText(bean.getName());
            holder.timeText.setText("兑换时间：" + bean.getAddtime());
            holder.pointText.setText("兑换积分：" + bean.getIntegral());
            ImageUtil.load(getActivity(), holder.imageView, bean.getImg_url());

            return view;
        }
    }

    /**
     * Caches a row's child views so rebinding skips findViewById. It also holds the record
     * currently bound to that row.
     */
    private class ViewHolder {
        ConvertRecordResponse.BodyBean bean;
        TextView titleText;
        SimpleDraweeView imageView;
        TextView timeText;
        TextView pointText;
    }
}
