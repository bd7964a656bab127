/*
 * Shows one kind of coupon (unused, overdue or used) as a list, with the kind coming from the
 * "type" argument set by its host. On creation it reads that kind, attaches the adapter to the
 * still-empty list and requests that kind's coupons for the current user. A successful reply
 * replaces the list, refreshes the rows, switches to content and posts a CouponNumEvent with the
 * kind and the count; this is how the host tab learns its number. Rows are drawn straight from the
 * same list field that the request fills.
 */
package com.pelnono.ytb.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.CouponNumEvent;
import com.pelnono.ytb.http.CouponListResponse;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponFragment extends BaseProgressFragment {
    private View view;
    private ArrayList<CouponBean> list=new ArrayList<>();
    private MyAdapter adapter;
    private int action;//1未使用，2已过期，3已使用

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_list,null);
        baseInit(view);
        initView();
        return view;
    }

    private void initView() {
        // Requires arguments holding "type"; Bundle.getInt gives 0 when the key is absent, and the
        // value goes unchanged into the request and into CouponNumEvent.
        action=getArguments().getInt("type");

        ListView listView= (ListView) view.findViewById(R.id.listView);
        adapter=new MyAdapter();
        listView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void loadData() {
        super.loadData();
        Http.userGetCoupon(User.getmUser().getUid(), User.getmUser().getToken(), action, new Callback<CouponListResponse>() {
            @Override
            public void onResponse(Call<CouponListResponse> call, Response<CouponListResponse> response) {
                // The reply can arrive after the host has gone; returning early keeps it from
                // touching views or posting a count for a finished screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response.code() == 200) {
                    // Head codes up to 200 count as success and 207 hands off to Util.reLogin. Any
                    // other code shows the error state with the server's message, and an HTTP
                    // status other than 200 shows the error state with no message.
                    if (response.body().getHead().getCode() <= 200) {
                        // Clearing first makes each load replace rather than append, so a reload
                        // does not duplicate coupons; a null body leaves the list empty and still
                        // reports a count of 0.
                        list.clear();
                        if (response.body().getBody() != null) {
                            list.addAll(response.body().getBody());
                        }
                        adapter.notifyDataSetChanged();
                        showContent();
                        // Posted after the list is filled, so the count matches the rows now
                        // shown; for example, 5 coupons on the unused page give
                        // CouponNumEvent(COUPON_ACTION_UNUSED, 5).
                        EventBus.getDefault().post(new CouponNumEvent(action,list.size()));
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(getActivity());
                    } else {
                        showError();
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<CouponListResponse> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A failed call only shows the error state; the list keeps whatever it held
                // before.
                showError();
            }
        });
    }

    /**
     * Reads straight from the fragment's list, so it must be notified after every change to that
     * list; rows are told apart only by position.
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
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so the six view lookups run
            // once per inflated row.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_coupon, null);
                holder.amountText = (TextView) view.findViewById(R.id.amountText);
                holder.describeText = (TextView) view.findViewById(R.id.describeText);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                holder.fullText = (TextView) view.findViewById(R.id.fullText);
                holder.moneyText = (TextView) view.findViewById(R.id.moneyText);
                holder.bg = (ImageView) view.findViewById(R.id.bg);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CouponBean bean = list.get(i);
            holder.amountText.setText(""+bean.getReduce());
            holder.describeText.setText(bean.getDescribe());
            String time="有效期："+bean.getStart_time()+" - "+bean.getEnd_time();
            holder.timeText.setText(time);

            // Styling follows each coupon's own action, not this page's kind. Only unused coupons
            // get red text and the normal background, and every other state is grey with the
            // disabled background. Both branches set all four views, so a recycled row never keeps
            // the previous row's look.
            if(bean.getAction()==Constant.COUPON_ACTION_UNUSED){
                holder.amountText.setTextColor(getActivity().getResources().getColor(R.color.color_red));
                holder.moneyText.setTextColor(getActivity().getResources().getColor(R.color.color_red));
                holder.fullText.setBackgroundColor(getActivity().getResources().getColor(R.color.color_red));
                holder.bg.setImageResource(R.drawable.img_bg_coupon);
            }else{
                holder.amountText.setTextColor(getActivity().getResources().getColor(R.color.text_cccccc));
                holder.moneyText.setTextColor(getActivity().getResources().getColor(R.color.text_cccccc));
                holder.fullText.setBackgroundColor(getActivity().getResources().getColor(R.color.text_cccccc));
                holder.bg.setImageResource(R.drawable.img_bg_coupon_disabled);
            }

            // Example: a full value of 100 shows 满100可用.
            holder.fullText.setText("满"+bean.getFull()+"可用");

            return view;
        }

        private class ViewHolder{
            TextView amountText,describeText,timeText,fullText,moneyText;
            ImageView bg;
        }
    }
}
