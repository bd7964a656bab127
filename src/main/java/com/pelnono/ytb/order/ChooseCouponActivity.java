/*
 * Fetches the user's unused coupons, filters them on the client against a price taken from the
 * order preview, and hands the chosen one back through EventBus. onCreate fixes the price from the
 * "bean" extra before the first load. loadData refills list in place and switches between the
 * content, empty and error states. list is shared by the filter, the adapter and the click
 * handler, so a row's position indexes it directly.
 */
package com.pelnono.ytb.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.CouponSelectEvent;
import com.pelnono.ytb.http.CouponListResponse;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.PreviewOrderResponse;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's unused coupons that the order of AffirmOrderActivty can use: those whose
 * minimum (full) its price reaches, the VIP total when it is paid with the balance and the normal
 * total with WeChat, as the server judges them. A tap posts CouponSelectEvent with the coupon and
 * closes the screen.
 */
public class ChooseCouponActivity extends BaseProgressActivity implements AdapterView.OnItemClickListener {
    /**
     * These are the filtered coupons; the adapter reads the count and rows from here, and
     * onItemClick indexes it by row position.
     */
    private ArrayList<CouponBean> list = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * This is the price each coupon's minimum is checked against; it is set once in onCreate and
     * never changes after that.
     */
    private double price;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_coupon);
        // The "bean" extra must be present as a serialized PreviewOrderResponse.BodyBean, because
        // the next line reads it without a null check.
        PreviewOrderResponse.BodyBean bean = (PreviewOrderResponse.BodyBean) getIntent().getSerializableExtra("bean");
        // Card payment compares against the VIP total and any other pay type against the normal
        // total. For example, with a VIP total of 80 and a normal total of 100, a coupon whose
        // full is 90 is listed for WeChat but not for card.
        price = bean.getPayType() == Constant.PAY_TYPE_CARD ? bean.getVip_total_price() : bean.getTotal_price();
        // baseInit runs before initView because initView ends by calling loadData.
        baseInit();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_title)).setText("选择优惠券");
        findViewById(R.id.header_back).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The coupon goes back only through this event to whichever screen subscribes to
        // CouponSelectEvent; no result is set on the activity.
        EventBus.getDefault().post(new CouponSelectEvent(list.get(i)));
        finish();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The server is asked only for unused coupons; the price filter below runs here on the
        // client.
        Http.userGetCoupon(User.getmUser().getUid(), User.getmUser().getToken(), Constant.COUPON_ACTION_UNUSED, new Callback<CouponListResponse>() {
            @Override
            public void onResponse(Call<CouponListResponse> call, Response<CouponListResponse> response) {
                // Replies that arrive once the screen is finishing are ignored.
                if (isFinishing()) {
                    return;
                }
                if (response.code() == 200) {
                    if (response.body().getHead().getCode() <= 200) {
                        // The list is cleared first so that a reload after an error does not
                        // duplicate entries.
                        list.clear();
                        // A null body counts as no coupons and leads to the empty state.
                        if (response.body().getBody() != null) {
                            for (CouponBean coupon : response.body().getBody()) {
                                // full is text parsed as a double, and a coupon is kept when its
                                // minimum is at most the price; for example, with a price of 50,
                                // full 50 is kept and full 50.01 is not. A full value that is not
                                // a number throws NumberFormatException.
                                if (Double.parseDouble(coupon.getFull()) <= price) {
                                    list.add(coupon);
                                }
                            }
                        }
                        // The adapter is notified before the state switch, so the list is up to
                        // date when it is shown.
                        adapter.notifyDataSetChanged();
                        // The empty state also appears when the server returned coupons but every
                        // one of them needs a higher spend than the price.
                        if (list.size() == 0) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    } else if (response.body().getHead().getCode() == 207) {
                        // Head code 207 sends the user to log in again instead of showing an
                        // error.
                        Util.reLogin(ChooseCouponActivity.this);
                    } else {
                        showError();
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else {
                    // Any HTTP status other than 200 shows the error state with no message.
                    showError();
                }
            }

            @Override
            public void onFailure(Call<CouponListResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                showError();
            }
        });
    }

    /**
     * Rows come straight from list by position; onItemClick reads the coupon from list, not from
     * getItem.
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
            // A recycled row keeps its ViewHolder in its tag, so the four view lookups run once
            // per inflated row.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ChooseCouponActivity.this).inflate(R.layout.item_coupon, null);
                holder.amountText = (TextView) view.findViewById(R.id.amountText);
                holder.describeText = (TextView) view.findViewById(R.id.describeText);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                holder.fullText = (TextView) view.findViewById(R.id.fullText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CouponBean bean = list.get(i);
            // Concatenating with an empty string gives setText a text value, whatever type reduce
            // has.
            holder.amountText.setText("" + bean.getReduce());
            holder.describeText.setText(bean.getDescribe());
            // The validity period is shown as start - end, using the times as the bean holds them.
            holder.timeText.setText("有效期：" + bean.getStart_time() + " - " + bean.getEnd_time());
            holder.fullText.setText("满" + bean.getFull() + "可用");
            return view;
        }

        private class ViewHolder {
            TextView amountText, describeText, timeText, fullText;
        }
    }
}
