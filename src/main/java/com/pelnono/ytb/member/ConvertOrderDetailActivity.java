/*
 * Shows one past redemption: the record id from the "id" extra is sent with the current user's uid
 * and token, and the reply fills the image, title, cost, time, receiver details and pickup state.
 * Only the header back button is handled, which closes the screen. Server-side refusals are
 * reported by toast, while HTTP errors and failed calls switch to the error view.
 */
package com.pelnono.ytb.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConvertOrderDetailActivity extends BaseProgressActivity implements View.OnClickListener {

    /**
     * Record id passed in by ConvertRecordFragment when a history row is tapped.
     */
    private String id;
    private SimpleDraweeView imageView;
    private TextView titleText;
    private TextView pointText;
    private TextView timeText;
    private TextView receiverText;
    private TextView phoneText;
    private TextView addressText;
    private TextView receiveText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_order_detail);
        initView();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("兑换详情");

        imageView = (SimpleDraweeView) findViewById(R.id.imageView);
        titleText = (TextView) findViewById(R.id.titleText);
        pointText = (TextView) findViewById(R.id.pointText);
        timeText = (TextView) findViewById(R.id.timeText);
        receiverText = (TextView) findViewById(R.id.receiverText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        addressText = (TextView) findViewById(R.id.addressText);
        receiveText = (TextView) findViewById(R.id.receiveText);

        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The request needs both uid and token, so a logged-in User must exist.
        Http.goods_get_integral_record_detail(User.getmUser().getUid(), User.getmUser().getToken(), id, new Callback<ConvertOrderResponse>() {
            @Override
            public void onResponse(Call<ConvertOrderResponse> call, Response<ConvertOrderResponse> response) {
                if (!isFinishing()) {
                    if (response.code() == 200) {
                        // A head code above 200, including 207, only shows the server's message in
                        // a toast and shows neither content nor error view.
                        if (response.body().getHead().getCode() <= 200) {
                            ConvertOrderResponse.BodyBean bodyBean = response.body().getBody();

                            ImageUtil.load(imageView, bodyBean.getImg_url());
                            titleText.setText(bodyBean.getName());
                            // An integral of 500 is shown as "消耗500积分".
                            pointText.setText("消耗" + bodyBean.getIntegral() + "积分");
                            timeText.setText("兑换时间：" + bodyBean.getAddtime());
                            receiverText.setText(bodyBean.getReceiver());
                            phoneText.setText(bodyBean.getPhone());
                            addressText.setText(bodyBean.getAddress());
                            // State 1 means the good was picked up and 0 means it was not. Any
                            // other value leaves receiveText as the layout defines it.
                            if (bodyBean.getState() == 1){
                                receiveText.setText("已领取");
                            } else if (bodyBean.getState() == 0) {
                                receiveText.setText("未领取");
                            }

                            showContent();
                        } else {
                            GToast.showS(response.body().getHead().getMes());
                        }
                    } else {
                        showError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ConvertOrderResponse> call, Throwable t) {
                if (!isFinishing()) {
                    showError();
                }
            }
        });
    }
}
