/*
 * Shows the confirm-order screen for exchanging points for one member item and sends the exchange
 * request. The item arrives as a serialized "bean" extra, and the delivery address arrives later
 * as an AddressChooseEvent on EventBus after the user opens the address list in choose mode.
 * Submitting needs an address, then a pay password typed into a dialog, which is checked and
 * Base64-encoded before convert sends it. On a successful reply the activity posts
 * PointGoodsUpdateEvent so listening lists reload, and then it closes itself.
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

//兑换积分商品 提交订单
public class ConvertSubmitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Item being exchanged, read from the "bean" intent extra in initView; its name, integral and
     * id are used.
     */
    private MemberGoodBean bean;
    private TextView nameText;
    private TextView pointText;
    private View noAddressLay;
    private View addressLay;
    private TextView receiverText, phoneText, addressText;
    /**
     * Chosen delivery address; it stays null until an AddressChooseEvent arrives, submission is
     * refused while it is null, and its address id goes into the request.
     */
    private AddressBean addressBean;
    /**
     * Built once in initView and shown only while the exchange request is in flight.
     */
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists and unregistered in onDestroy, so the bus holds this
        // activity only while it lives.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_convert_submit);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0).progressIndeterminateStyle(false)
                .content("加载中...")
                .build();
        // initView reads the name and integral from this right away, so the activity needs the
        // extra to be present.
        bean = (MemberGoodBean) getIntent().getSerializableExtra("bean");
        ((TextView) findViewById(R.id.header_title)).setText("确认订单");
        findViewById(R.id.submitText).setOnClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.nameText);
        nameText.setText(bean.getName());
        pointText = (TextView) findViewById(R.id.pointText);
        // The empty-string prefix turns the int into text, because TextView.setText(int) would
        // treat the number as a resource id.
        pointText.setText("" + bean.getIntegral());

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
                // The empty placeholder and the filled address card both open the list in choose
                // mode, so the user can pick a first address or change it.
                Intent it = new Intent(this, AddressListActivity.class);
                it.putExtra("type", AddressListActivity.TYPE_CHOOSE);
                startActivity(it);
                break;
            case R.id.submitText:
                // Stops here with a toast, and no password dialog is shown, until an address has
                // been chosen.
                if (addressBean == null) {
                    GToast.showS("请先设置收货地址");
                    return;
                }
                // The second argument false keeps the password layout out of a scroll wrapper.
                final MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .customView(R.layout.layout_input_pay_password, false)
                        .show();
                final EditText payPasswordView = (EditText) dialog.getCustomView().findViewById(R.id.passwordEdit);
                dialog.getCustomView().findViewById(R.id.payPwdCancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                dialog.getCustomView().findViewById(R.id.payPwdSubmit)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String payPassword = payPasswordView.getText().toString();
                                // Only a password that passes Util.checkPayPassword is sent;
                                // otherwise the dialog stays open for another try.
                                if (Util.checkPayPassword(payPassword)) {
                                    // Encodes the bytes of the password string in the platform
                                    // default charset; convert receives the dialog so it can
                                    // dismiss it only after success.
                                    payPassword = Base64.encode(payPassword.getBytes());
                                    convert(payPassword, dialog);
                                }
                            }
                        });

                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                // The cart and message screens open only for a logged-in user; otherwise a toast
                // asks the user to log in.
                if (Util.isLogon()) {
                    Intent it1 = new Intent(this, ShopCartActivity.class);
                    startActivity(it1);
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
        }
    }

    @Subscribe
    public void onEventMainThread(AddressChooseEvent event) {
        // The stored address is replaced even by null, which blocks submission again; the views
        // are refreshed only for a non-null address.
        this.addressBean = event.getAddressBean();
        if (addressBean != null) {
            noAddressLay.setVisibility(View.GONE);
            addressLay.setVisibility(View.VISIBLE);

            receiverText.setText(addressBean.getReceiver());
            phoneText.setText(addressBean.getPhone());
            // The parts are joined with no separators, in the order province, city, area, detail.
            String address = addressBean.getProvince_name() + addressBean.getCity_name() + addressBean.getArea_name()
                    + addressBean.getDetailaddress();
            addressText.setText(address);
        }
    }

    //兑换请求
    private void convert(String payPassword, final MaterialDialog dialog) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        loadingDialog.show();
        // Sends the user id and token, the goods id, the encoded password and the address id.
        Http.goodsReceiveIntegralGood(User.getmUser().getUid(), User.getmUser().getToken(), bean.getId(),
                payPassword, addressBean.getAddressid(),new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Replies that arrive after the activity started finishing are ignored, so
                        // no dialog or toast touches a closing screen.
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            if (response.code() == 200) {
                                // An HTTP 200 body still carries its own result code and message,
                                // and the message is shown whatever the code.
                                Ret ret = Parser.parseRet(response.body());
                                GToast.showS(ret.getMes());
                                // A code of 200 or below means success: the update event lets
                                // subscribers reload, then the password dialog is dismissed before
                                // finish.
                                if (ret.getCode() <= 200) {
                                    EventBus.getDefault().post(new PointGoodsUpdateEvent());
                                    dialog.dismiss();
                                    finish();
                                } else if (ret.getCode() == 207) {
                                    Util.reLogin(ConvertSubmitActivity.this);
                                }
                            } else {
                                // Any HTTP status other than 200 shows the network-failure toast,
                                // and the password dialog stays open for a retry.
                                GToast.showS("兑换失败，请检查网络后重试~");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A transport failure is treated the same as a non-200 status.
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            GToast.showS("兑换失败，请检查网络后重试~");
                        }
                    }
                });
    }

}
