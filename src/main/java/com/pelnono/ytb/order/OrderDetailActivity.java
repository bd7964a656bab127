/*
 * Shows one order. initView reads the id extra, binds the header, the detail views and an
 * OrderDetailStoreAdapter over storeList, and then loadData requests the detail with the stored
 * uid and token. On success setData fills the state label, order number, paid amount and address
 * block, and replaces storeList with the reply's stores. Head codes follow the app's pattern: 200
 * or below is success, 207 forces a new login, and any other code shows the error state with the
 * server's message.
 */
package com.pelnono.ytb.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.ChildOrderBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order, from Order/get_order_detail for the "id" extra (a child-order id or an order_no):
 * state, number, amount, delivery address and the goods of each store.
 */
public class OrderDetailActivity extends BaseProgressActivity {
    /**
     * id is read from the intent in initView and sent unchanged with every request, including each
     * later call to loadData.
     */
    private String id;
    private TextView stateText, orderNoText, amountText;
    private View addressLay;
    private TextView receiverText, phoneText, addressText;
    /**
     * This backing list belongs to this activity and is shared with the adapter; it is cleared and
     * refilled in place so the adapter keeps the same reference.
     */
    private ArrayList<ChildOrderBean> storeList = new ArrayList<>();
    private OrderDetailStoreAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // baseInit runs before initView, whose last step is the first loadData.
        baseInit();
        initView();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.header_title)).setText("订单详情");
        findViewById(R.id.header_back).setOnClickListener(this);

        stateText = (TextView) findViewById(R.id.stateText);
        orderNoText = (TextView) findViewById(R.id.orderNoText);
        amountText = (TextView) findViewById(R.id.amountText);
        addressLay = findViewById(R.id.addressLay);
        receiverText = (TextView) findViewById(R.id.receiverText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        addressText = (TextView) findViewById(R.id.addressText);

        ListView storeListView = (ListView) findViewById(R.id.storeListView);
        adapter = new OrderDetailStoreAdapter(this, storeList);
        storeListView.setAdapter(adapter);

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
    protected void loadData() {
        super.loadData();
        Http.order_get_order_detail(User.getmUser().getUid(), User.getmUser().getToken(), id, new Callback<OrdrDetailResponse>() {
            @Override
            public void onResponse(Call<OrdrDetailResponse> call, Response<OrdrDetailResponse> response) {
                // Replies that arrive once the screen is finishing are dropped, so no views are
                // touched.
                if (isFinishing()) {
                    return;
                }
                if (response.code() == 200) {
                    if (response.body().getHead().getCode() <= 200) {
                        // setData runs before showContent, so the content appears already filled.
                        setData(response.body().getBody());
                        showContent();
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(OrderDetailActivity.this);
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
            public void onFailure(Call<OrdrDetailResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                // A network or parse failure shows the same error state.
                showError();
            }
        });
    }

    private void setData(OrdrDetailResponse.BodyBean body) {
        // The order's own fields come from old_order, a ChildOrderBean, while the address and
        // stores sit on the body itself.
        ChildOrderBean order = body.getOld_order();
        // A state string with no known label shows as an empty label, through stateName.
        stateText.setText(stateName(order.getState()));
        orderNoText.setText("订单号：" + order.getOrder_no());
        // pay_amout is shown exactly as it arrives, right after the yuan sign; for example, 12.5
        // appears as ¥12.5.
        amountText.setText("实付款：¥" + order.getPay_amout());

        // Only express orders carry a delivery address.
        if (body.getReceiver() == null) {
            // Only receiver is checked; when it is present, phone and address are shown as they
            // are.
            addressLay.setVisibility(View.GONE);
        } else {
            addressLay.setVisibility(View.VISIBLE);
            receiverText.setText(body.getReceiver());
            phoneText.setText(body.getPhone());
            addressText.setText(body.getAddress());
        }

        // The list is refilled in place, so body.getStore() must not be null, because addAll
        // throws on a null collection.
        storeList.clear();
        storeList.addAll(body.getStore());
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares state with each order-state constant in turn and returns the matching label. equals
     * is called on the constant, so a null state matches none and gives an empty string.
     */
    private String stateName(String state) {
        if (Constant.ORDER_STATE_WAIT_PAY.equals(state)) {
            return Constant.ORDER_STATE_WAIT_PAY_STRING;
        } else if (Constant.ORDER_STATE_WAIT_SEND.equals(state)) {
            return Constant.ORDER_STATE_WAIT_SEND_STRING;
        } else if (Constant.ORDER_STATE_WAIT_RECEIVE.equals(state)) {
            return Constant.ORDER_STATE_WAIT_RECEIVE_STRING;
        } else if (Constant.ORDER_STATE_WAIT_EVALUATE.equals(state)) {
            return Constant.ORDER_STATE_WAIT_EVALUATE_STRING;
        } else if (Constant.ORDER_STATE_COMPLATE.equals(state)) {
            return Constant.ORDER_STATE_COMPLATE_STRING;
        } else if (Constant.ORDER_STATE_INVALID.equals(state)) {
            return Constant.ORDER_STATE_INVALID_STRING;
        }
        return "";
    }
}
