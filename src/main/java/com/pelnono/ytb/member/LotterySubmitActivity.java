/*
 * Confirms a lottery order for one points item passed in as the "bean" intent extra. The user
 * adjusts a count, and the point total is recalculated as count times the item's unit points. The
 * delivery address arrives as an AddressChooseEvent after the user picks one in the address list.
 * Submitting needs an address, then a pay password from a dialog. The Base64 form of that password
 * is sent with the uid, token, item id, count and address id. On success it posts
 * PointGoodsUpdateEvent and closes the page.
 */
package com.pelnono.ytb.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.switfpass.pay.utils.Base64;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.AddressBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.event.AddressChooseEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.mine.AddressListActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 抽奖确认订单
 */

public class LotterySubmitActivity extends BaseActivity implements View.OnClickListener {


    private TextView nameText, pointText, numText;
    private View reduceView, addView, noAddressLay, addressLay;
    private TextView receiverText, addressText, phoneText;


    /**
     * Count sent to the server. It starts at 1 and the reduce button never takes it below 1.
     */
    private int num = 1;
    /**
     * Shown on screen only; the request sends num, not this total. For example, unit points of 50
     * and num 3 give 150.
     */
    private int amount;
    private MemberGoodBean bean;

    /**
     * Stays null until an AddressChooseEvent carries a non-null address. Submitting is refused
     * while it is null.
     */
    private AddressBean addressBean;

    /**
     * Built once in initView, shown when the request starts, and dismissed in both callbacks.
     */
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so an address chosen while the address
        // list is in front still reaches this activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_lottery_submit);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(AddressChooseEvent event) {
        addressBean = event.getAddressBean();
        // A null address is ignored, so any earlier selection and its display stay in place.
        if (addressBean != null) {
            noAddressLay.setVisibility(View.GONE);
            addressLay.setVisibility(View.VISIBLE);
            receiverText.setText(addressBean.getReceiver());
            phoneText.setText(addressBean.getPhone());
            // The province, city, area and detail parts are joined with no separator.
            String address = addressBean.getProvince_name() + addressBean.getCity_name() + addressBean.getArea_name() + addressBean.getDetailaddress();
            addressText.setText(address);
        }
    }

    private void initView() {
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .content("加载中...")
                .build();

        // The extra must be present, since getIntegral is called on it at once. amount starts as
        // one unit's points because num starts at 1.
        bean = (MemberGoodBean) getIntent().getSerializableExtra("bean");
        amount = bean.getIntegral();

        ((TextView) findViewById(R.id.header_title)).setText("确认订单");
        findViewById(R.id.submitText).setOnClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.nameText);
        nameText.setText(bean.getName());

        pointText = (TextView) findViewById(R.id.pointText);
        pointText.setText("" + amount);

        numText = (TextView) findViewById(R.id.numText);

        reduceView = findViewById(R.id.reduceView);
        reduceView.setOnClickListener(this);

        addView = findViewById(R.id.addView);
        addView.setOnClickListener(this);

        noAddressLay = findViewById(R.id.noAddressLay);
        noAddressLay.setOnClickListener(this);

        addressLay = findViewById(R.id.addressLay);
        addressLay.setOnClickListener(this);

        receiverText = (TextView) findViewById(R.id.receiverText);
        addressText = (TextView) findViewById(R.id.addressText);
        phoneText = (TextView) findViewById(R.id.phoneText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressLay:
            case R.id.noAddressLay:
                Intent it = new Intent(this, AddressListActivity.class);
                // Opens the address list in choosing mode. The selection reaches this activity
                // through onEventMainThread.
                it.putExtra("type", AddressListActivity.TYPE_CHOOSE);
                startActivity(it);
                break;
            case R.id.submitText:
                //检查收货地址
                if (addressBean == null) {
                    GToast.showS("请先设置收货地址");
                } else {
                    //输入支付密码
                    final MaterialDialog dialog = new MaterialDialog.Builder(this)
                            .customView(R.layout.layout_input_pay_password, false)
                            .show();

                    // The password field lives in the dialog's custom view, so it must be looked
                    // up after the dialog is shown.
                    final EditText payPasswordView = (EditText) dialog.getCustomView().findViewById(R.id.passwordEdit);

                    dialog.getCustomView().findViewById(R.id.payPwdCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getCustomView().findViewById(R.id.payPwdSubmit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String payPassword = payPasswordView.getText().toString();
                            // Only a password accepted by Util.checkPayPassword is sent. Otherwise
                            // the dialog stays open and nothing is requested.
                            if (Util.checkPayPassword(payPassword)) {
                                // The password bytes in the platform default charset are
                                // Base64-encoded before sending.
                                payPassword = Base64.encode(payPassword.getBytes());
                                // The password dialog is passed along so it is dismissed only on
                                // success. After a failure it stays open for another try.
                                lottery(payPassword, dialog);
                            }
                        }
                    });
                }
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                if (Util.isLogon()) {
                    Intent it2 = new Intent(this, ShopCartActivity.class);
                    startActivity(it2);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    Intent it2 = new Intent(this, MessageCentreActivity.class);
                    startActivity(it2);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.reduceView:
                // Decrementing stops at 1. With unit points of 20 and num 1, a tap keeps num at 1
                // and amount at 20.
                if (num > 1) {
                    num--;
                }
                numText.setText("" + num);
                amount = num * bean.getIntegral();
                pointText.setText("" + amount);
                break;
            case R.id.addView:
                // No upper limit is applied here. With unit points of 20, going from 1 to 2 makes
                // amount 40.
                num++;
                numText.setText("" + num);
                amount = num * bean.getIntegral();
                pointText.setText("" + amount);
                break;
            default:
                break;
        }
    }

    private void lottery(String payPassword, final MaterialDialog dialog) {
        // Shown before the request so the user sees progress until a callback dismisses it.
        loadingDialog.show();
        Http.goodsReceiveLotteryGoods(User.getmUser().getUid(), User.getmUser().getToken(), bean.getId(), num, payPassword, addressBean.getAddressid(),
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (!isFinishing()) {
                            // The loading dialog is dismissed on every outcome, but only while the
                            // activity is not finishing.
                            loadingDialog.dismiss();
                            if (response.code() == 200) {
                                Ret ret = Parser.parseRet(response.body());
                                // The server message is shown for success and failure alike.
                                GToast.showS(ret.getMes());
                                if (ret.getCode() <= 200) {
                                    // Subscribers are told the points goods changed before this
                                    // page closes itself.
                                    EventBus.getDefault().post(new PointGoodsUpdateEvent());
                                    dialog.dismiss();
                                    finish();
                                } else if (ret.getCode() == 207) {
                                    Util.reLogin(LotterySubmitActivity.this);
                                }
                            } else {
                                GToast.showS("抽奖失败，请检查网络连接后重试~");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            // A network failure gives the same message as a non-200 status, and
                            // the password dialog stays open.
                            GToast.showS("抽奖失败，请检查网络连接后重试~");
                        }
                    }
                });
    }
}
