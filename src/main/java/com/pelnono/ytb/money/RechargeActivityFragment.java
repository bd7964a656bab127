/*
 * Lists recharge promotions, each row showing a poster image and a title. onCreateView inflates
 * the layout and passes it to baseInit, and initView attaches MyAdapter to the ListView before
 * calling loadData. loadData fetches the promotions through Http.userGetRechargeActivity, refills
 * the list field that is the adapter's only data source, and tells the adapter to redraw. Rows are
 * recycled through a ViewHolder kept in each row view's tag.
 */
package com.pelnono.ytb.money;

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
import com.pelnono.ytb.bean.RecharegeActivityBean;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.RechargeActivtyResponse;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeActivityFragment extends BaseProgressFragment {
    private View view;
    /**
     * Written by the loadData callback and read by MyAdapter; each successful load replaces its
     * whole contents.
     */
    private ArrayList<RecharegeActivityBean> list = new ArrayList<>();
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recharge_activity, null);
        baseInit(view);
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
        Http.userGetRechargeActivity(new Callback<RechargeActivtyResponse>() {
            @Override
            public void onResponse(Call<RechargeActivtyResponse> call, Response<RechargeActivtyResponse> response) {
                // The response can arrive after the host activity is gone or finishing; returning
                // early keeps the callback from touching views or calling reLogin with a null
                // activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response.code() == 200) {
                    // Head code 200 or below is success, 207 forces a fresh login, and any other
                    // code shows the server's message.
                    if (response.body().getHead().getCode() <= 200) {
                        // Clearing first makes a reload replace the rows instead of appending to
                        // them; a null body leaves the list empty, so no rows are drawn.
                        list.clear();
                        if (response.body().getBody() != null) {
                            list.addAll(response.body().getBody());
                        }
                        // The adapter reads list directly, so without this call the ListView would
                        // keep its old row count and stale rows.
                        adapter.notifyDataSetChanged();
                        showContent();
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(getActivity());
                    } else {
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    showError();
                    GToast.showS("获取充值活动失败，请检查网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<RechargeActivtyResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showError();
                GToast.showS("获取充值活动失败，请检查网络连接后重试~");
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the list, so an empty or not yet loaded list gives zero rows.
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
            // A null view means there is no row to recycle. The row is inflated once and its
            // holder stored in the tag, so recycled rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recharge_activity, null);
                holder = new ViewHolder();
                holder.imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
                holder.titleView = (TextView) view.findViewById(R.id.titleView);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // ListView only asks for positions from 0 to getCount() - 1, so i is always a valid
            // index into list.
            RecharegeActivityBean bean = list.get(i);
            // Both the image and the title are set on every call, because a recycled row still
            // shows the previous item's data.
            ImageUtil.load(getActivity(),holder.imageView,bean.getPoster());
            holder.titleView.setText(bean.getTitle());
            return view;
        }
    }

    private class ViewHolder {
        SimpleDraweeView imageView;
        TextView titleView;
    }
}
