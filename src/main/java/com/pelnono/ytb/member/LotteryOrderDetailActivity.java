/*
 * Shows the detail of one lottery entry. The record id comes from the "id" extra of the launching
 * intent. That id is sent with the logged-in user's uid and token, and a successful reply fills
 * the bound views before the content is shown. The entry's state decides whether the receiver and
 * receive sections appear at all. Every failure path ends in the error view instead.
 */
package com.pelnono.ytb.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 抽奖订单详情
 */

public class LotteryOrderDetailActivity extends BaseProgressActivity implements View.OnClickListener {


    private SimpleDraweeView imageView;
    private TextView titleText, pointText, timeText;
    private TextView receiverText, phoneText, addressText, stateText, numberText, receiveText;
    /**
     * Set from the "id" intent extra in initView before loadData runs. If the extra is missing it
     * stays null and is passed unchanged to the request.
     */
    private String id;

    /**
     * Both containers become visible only for a winning entry. For pending and losing entries they
     * are hidden.
     */
    private View addressLay, receiveLay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery_order_detail);
        // baseInit runs before initView, so it also comes before the first loadData request.
        baseInit();
        initView();
    }

    private void initView() {
        // The id must be read before loadData at the end of this method, because the request sends
        // it.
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
        stateText = (TextView) findViewById(R.id.stateText);
        numberText = (TextView) findViewById(R.id.numberText);
        receiveText = (TextView) findViewById(R.id.receiveText);

        addressLay = findViewById(R.id.addressLay);
        receiveLay = findViewById(R.id.receiveLay);

        // Called only after every view is bound, because the response callback writes straight
        // into these fields.
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        // The base class step runs before the request is sent.
        super.loadData();
        Http.goods_get_lottery_record_detail(User.getmUser().getUid(), User.getmUser().getToken(), id
                , new Callback<LotteryOrderResponse>() {
                    @Override
                    public void onResponse(Call<LotteryOrderResponse> call, Response<LotteryOrderResponse> response) {
                        // The reply can arrive after the screen is closing, so the views are
                        // touched only while the activity is not finishing.
                        if (!isFinishing()) {
                            // A non-200 HTTP status shows the error view without any toast, unlike
                            // a failed head code.
                            if (response.code() == 200) {
                                // Head codes up to 200 count as success. A higher code toasts the
                                // server message and shows the error view.
                                if (response.body().getHead().getCode() <= 200) {

                                    LotteryOrderResponse.BodyBean bean = response.body().getBody();

                                    ImageUtil.load(imageView, bean.getImg_url());
                                    titleText.setText(bean.getName());
                                    pointText.setText("消耗" + bean.getIntegral() + "积分");
                                    timeText.setText("参与时间：" + bean.getTime());
                                    // The views above are filled for every successful reply,
                                    // whatever the state.
                                    numberText.setText(bean.getNumber());

                                    // If the state matches none of the three constants, both
                                    // layouts keep the visibility set in the layout file, and
                                    // stateText keeps its previous text.
                                    if (bean.getState() == Constant.LOTTERY_STATE_WAIT) {
                                        addressLay.setVisibility(View.GONE);
                                        receiveLay.setVisibility(View.GONE);
                                        stateText.setText("未开奖");
                                    } else if (bean.getState() == Constant.LOTTERY_STATE_WIN) {
                                        addressLay.setVisibility(View.VISIBLE);
                                        receiveLay.setVisibility(View.VISIBLE);
                                        receiverText.setText(bean.getReceiver());
                                        phoneText.setText(bean.getPhone());
                                        addressText.setText(bean.getAddress());
                                        stateText.setText("中奖");
                                    } else if (bean.getState() == Constant.LOTTERY_STATE_FAIL) {
                                        addressLay.setVisibility(View.GONE);
                                        receiveLay.setVisibility(View.GONE);
                                        stateText.setText("未中奖");
                                    }

                                    // A receive value that is neither constant leaves receiveText
                                    // unchanged.
                                    if (bean.getReceive() == Constant.LOTTERY_RECEIVED) {
                                        receiveText.setText("已领取");
                                    } else if (bean.getReceive() == Constant.LOTTERY_NOT_RECEIVE) {
                                        receiveText.setText("未领取");
                                    }

                                    // The content is revealed only after every field has been
                                    // written.
                                    showContent();

                                } else {
                                    showError();
                                    GToast.showS(response.body().getHead().getMes());
                                }
                            } else {
                                showError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LotteryOrderResponse> call, Throwable t) {
                        if (!isFinishing()) {
                            // A network failure shows the error view with no message, the same as
                            // a bad HTTP status.
                            showError();
                        }
                    }
                });
    }
}
