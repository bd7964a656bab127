/*
 * Confirms an order built from a preview body passed in the starting intent, and takes it through
 * order creation and payment. Other screens for address, coupon and pay type report back by
 * EventBus. Each handler updates the fields or the shared preview bean and calls genAmount to
 * recompute the total from the chosen pay type, delivery type and coupon. The pay button calls
 * createOrder, which sends the flattened goods and chosen pickup points. On success it passes the
 * returned order number to createPay, which either finishes a balance payment with a password or
 * hands a token to the WeChat pay plugin. EventBus registration happens in onCreate and is undone
 * in onDestroy.
 */
package com.pelnono.ytb.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.utils.Base64;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.CouponBean;
import com.pelnono.ytb.bean.GoodBean;
import com.pelnono.ytb.bean.StoreBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.AddressChooseEvent;
import com.pelnono.ytb.event.CouponSelectEvent;
import com.pelnono.ytb.event.PayEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.PreviewOrderResponse;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.mine.AddressListActivity;
import com.pelnono.ytb.pay.PayResultActivity;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 确认订单
 */
public class AffirmOrderActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Preview order from the intent; it is shared with the adapter and the coupon screen, and it
     * holds the address, delivery type and pay type the user picks.
     */
    private PreviewOrderResponse.BodyBean bean;
    /**
     * Non-cancelable spinner shown while an order or pay request is in flight.
     */
    private MaterialDialog loadingDialog;

    private TextView priceText, freightText, couponText, payText;
    private TextView receiverText, payTypeText, phoneText, addressText, amountText, chooseCouponText,deliveryText;
    private View noAddressLay, addressLay,chooseDeliveryTypeLay;
    private ListView listView;

    private OrderItemDetailAdapter adapter;

    /**
     * Coupon chosen on the coupon screen; null means no coupon, and its reduce value is subtracted
     * from the total.
     */
    private CouponBean couponBean;

    /**
     * Total last computed by genAmount; it is only used to fill the pay and amount labels.
     */
    private double amount;

    /**
     * Starts as self pickup and is switched through the delivery dialog, where it also serves as
     * the dialog's preselected index.
     */
    private int deliveryType = Constant.DELIVERY_TYPE_SELF_TAKE;

    /**
     * Starts as balance payment, which matches the pay type set on the bean in initView.
     */
    private int payType = Constant.PAY_TYPE_CARD;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_affirm_order);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(false)
                .content("加载中...")
                .build();
        // The preview body must be present as a serializable extra named "bean"; every later step
        // reads it.
        bean = (PreviewOrderResponse.BodyBean) getIntent().getSerializableExtra("bean");
        bean.setPayType(Constant.PAY_TYPE_CARD);

        priceText = (TextView) findViewById(R.id.priceText);
        freightText = (TextView) findViewById(R.id.freightText);
        couponText = (TextView) findViewById(R.id.couponText);
        payText = (TextView) findViewById(R.id.payText);
        chooseCouponText = (TextView) findViewById(R.id.chooseCouponText);

        deliveryText = (TextView) findViewById(R.id.deliveryText);
        chooseDeliveryTypeLay = findViewById(R.id.chooseDeliveryTypeLay);
        chooseDeliveryTypeLay.setOnClickListener(this);

        // genAmount, called a few lines below, writes this price label again with the price chosen
        // by payType.
        priceText.setText("+ ¥" + bean.getVip_total_price());
        freightText.setText("+ ¥0.00");

        receiverText = (TextView) findViewById(R.id.receiverText);
        payTypeText = (TextView) findViewById(R.id.payTypeText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        addressText = (TextView) findViewById(R.id.addressText);
        amountText = (TextView) findViewById(R.id.amountText);
        genAmount();

        noAddressLay = findViewById(R.id.noAddressLay);
        noAddressLay.setOnClickListener(this);
        addressLay = findViewById(R.id.addressLay);
        addressLay.setOnClickListener(this);

        // The address block is shown when the preview already has an address; otherwise a prompt
        // to add one is shown.
        if (bean.getAddress() != null) {
            noAddressLay.setVisibility(View.GONE);
            addressLay.setVisibility(View.VISIBLE);
            receiverText.setText(bean.getAddress().getReceiver());
            phoneText.setText(bean.getAddress().getPhone());
            String address = bean.getAddress().getProvince_name() + bean.getAddress().getCity_name() + bean.getAddress().getArea_name() + bean.getAddress().getDetailaddress();
            addressText.setText(address);
        } else {
            noAddressLay.setVisibility(View.VISIBLE);
            addressLay.setVisibility(View.GONE);
        }

        // 默认选中每个店铺的第一个自提地址
        for(StoreBean storeBean : bean.getStore()){
            if(storeBean.getZiti_address()!=null){
                // Marks the first pickup address of each store that has any; genZiti later sends
                // only the addresses whose selected flag is set.
                for(int i = 0;i < storeBean.getZiti_address().size();i++){
                    if(storeBean.getZiti_address().size()>0){
                        storeBean.getZiti_address().get(0).setSelected(true);
                    }
                }
            }
        }

        ((TextView) findViewById(R.id.header_title)).setText("确认订单");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.chooseCouponLay).setOnClickListener(this);
        findViewById(R.id.choosePayTypeLay).setOnClickListener(this);
        findViewById(R.id.toPayText).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setFocusable(false);
        adapter = new OrderItemDetailAdapter(this, bean);
        listView.setAdapter(adapter);
    }

    /**
     * Recomputes the total from scratch each time: the VIP price for balance payment, or the
     * normal price otherwise, plus postage only for express delivery, minus any coupon. For
     * example, a VIP price of 100, postage of 10 and a coupon of 5 with express delivery give 105,
     * formatted with two decimals and the pattern's trailing space.
     */
    private void genAmount() {
        amount = 0;
        if (payType == Constant.PAY_TYPE_CARD) {
            amount = amount + bean.getVip_total_price();
            priceText.setText("" + bean.getVip_total_price());
        } else {
            amount = amount + bean.getTotal_price();
            priceText.setText("" + bean.getTotal_price());
        }
        if(deliveryType == Constant.DELIVERY_TYPE_EXPRESS){
            amount = amount + bean.getPostage();
        }
        if (couponBean != null) {
            amount = amount - couponBean.getReduce();
        }
        DecimalFormat df = new DecimalFormat("#####0.00 ");
        payText.setText("¥" + df.format(amount));
        amountText.setText("¥" + df.format(amount));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressLay:
            case R.id.noAddressLay:
                // Tapping the address block or the no-address prompt both open the address list in
                // choose mode; the choice comes back as an AddressChooseEvent.
                Intent it = new Intent(this, AddressListActivity.class);
                it.putExtra("type", AddressListActivity.TYPE_CHOOSE);
                startActivity(it);
                break;
            case R.id.chooseCouponLay:
                // The whole preview bean goes to the coupon screen, and the chosen coupon comes
                // back as a CouponSelectEvent.
                it = new Intent(this, ChooseCouponActivity.class);
                it.putExtra("bean", bean);
                startActivity(it);
                break;
            case R.id.choosePayTypeLay:
                it = new Intent(this, ChoosePayTypeActivity.class);
                it.putExtra("payType", payType);
                startActivity(it);
                break;
            case R.id.chooseDeliveryTypeLay:
                // Orders limited to self pickup get only a toast; any other distribution way opens
                // a two-item dialog whose indexes 0 and 1 map to self pickup and express.
                if(bean.getDistribution_way() == Constant.GOOD_DISTRIBUTION_WAY_SELFTAKE){
                    GToast.showS("该订单只支持自提");
                }else{
                    String[] arr = new String[]{"自提", "快递"};
                    new MaterialDialog.Builder(this)
                            .title("配送方式")
                            .items(arr)
                            .itemsCallbackSingleChoice(deliveryType, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    GLog.e("ok", "onSelection : " + which);
                                    // Each choice updates the field, the shared bean and the
                                    // freight label before recomputing the total, and the adapter
                                    // is refreshed so the rows can reflect the new delivery type.
                                    if(which == 0){
                                        deliveryText.setText("自提");
                                        deliveryType = Constant.DELIVERY_TYPE_SELF_TAKE;
                                        bean.setDeliveryType(Constant.DELIVERY_TYPE_SELF_TAKE);
                                        freightText.setText("+ ¥0.00");
                                        genAmount();
                                    }else if(which == 1){
                                        deliveryText.setText("快递");
                                        deliveryType = Constant.DELIVERY_TYPE_EXPRESS;
                                        bean.setDeliveryType(Constant.DELIVERY_TYPE_EXPRESS);
                                        freightText.setText("+ ¥" + bean.getPostage());
                                        genAmount();
                                    }
                                    adapter.notifyDataSetChanged();
                                    return true;
                                }
                            })
                            .positiveText("确定")
                            .show();
                }
                break;
            case R.id.toPayText:
                // Payment needs an address first, because createOrder reads the address id from
                // the bean.
                if (bean.getAddress() == null) {
                    GToast.showS("请设置收货地址~");
                } else {
                    // Balance payment first asks for the pay password in a custom dialog; WeChat
                    // payment creates the order straight away with no password or dialog.
                    if (payType == Constant.PAY_TYPE_CARD) {
                        final MaterialDialog dialog = new MaterialDialog.Builder(AffirmOrderActivty.this)
                                .customView(R.layout.layout_input_pay_password, false)
                                .show();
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
                                // Only a password accepted by Util.checkPayPassword is sent. It
                                // goes as Base64 of its bytes, and the dialog stays open so
                                // createPay can dismiss it after a successful payment.
                                if (Util.checkPayPassword(payPassword)) {
                                    payPassword = Base64.encode(payPassword.getBytes());
                                    createOrder(payPassword, dialog);
                                }
                            }
                        });
                    } else if (payType == Constant.PAY_TYPE_WECHAT) {
                        createOrder(null, null);
                    }
                }
                break;
            case R.id.header_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(ChoosePayTypeEvnet event) {
        payType = event.getPayType();
        if (payType == Constant.PAY_TYPE_CARD) {
            payTypeText.setText("余额支付");
        } else if (payType == Constant.PAY_TYPE_WECHAT) {
            payTypeText.setText("微信支付");
        }
        bean.setPayType(payType);
        adapter.notifyDataSetChanged();
        genAmount();
    }

    /**
     * Order number stored by createPay after a successful pay request, so that the PayEvent
     * handler can open that order's detail page.
     */
    private String orderId;

    @Subscribe
    public void onEventMainThread(PayEvent event) {
        Intent it = new Intent(this, OrderDetailActivity.class);
        it.putExtra("id", orderId);
        startActivity(it);
        finish();
    }

    @Subscribe
    public void onEventMainThread(AddressChooseEvent event) {
        // The address from the event is stored on the bean even when it is null, but the visible
        // address block only changes for a non-null address.
        bean.setAddress(event.getAddressBean());
        if (bean.getAddress() != null) {
            noAddressLay.setVisibility(View.GONE);
            addressLay.setVisibility(View.VISIBLE);
            receiverText.setText(bean.getAddress().getReceiver());
            phoneText.setText(bean.getAddress().getPhone());
            String address = bean.getAddress().getProvince_name() + bean.getAddress().getCity_name() + bean.getAddress().getArea_name() + bean.getAddress().getDetailaddress();
            addressText.setText(address);
        }
    }

    @Subscribe
    public void onEventMainThread(CouponSelectEvent event) {
        // The coupon is stored as given, and only a non-null coupon updates the labels and the
        // total.
        couponBean = event.getCouponBean();
        if (couponBean != null) {
            couponText.setText("- ¥" + couponBean.getReduce());
            chooseCouponText.setText("- ¥" + couponBean.getReduce() + "(已选一张)");
            genAmount();
        }
    }

    private void createOrder(final String paypassword, final MaterialDialog dialog) {
        // The coupon id is sent only when a coupon was chosen; otherwise the coupon argument is
        // null.
        String coupon = null;
        if (couponBean != null) {
            coupon = couponBean.getId();
        }
        // genGoods returns null when the stores hold no goods, which TextUtils.isEmpty treats as
        // empty, so no request is made.
        if (TextUtils.isEmpty(genGoods())) {
            GToast.showS("商品为空~");
            return;
        }
        // Shown until the reply, so the order cannot be submitted twice; createPay shows it again.
        loadingDialog.show();
        Http.orderCreateOrder(User.getmUser().getUid(), User.getmUser().getToken(), coupon,
                bean.getAddress().getAddressid(), genGoods(), deliveryType, genZiti(), payType, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loadingDialog.dismiss();
                // The order is created with the current delivery type, pickup points and pay type;
                // replies arriving while the activity is finishing are ignored apart from
                // dismissing the spinner.
                if (!isFinishing() && response.code() == 200) {
                    Ret ret = Parser.parseRet(response.body());
                    // A head code of 200 or below means the order was created and its order_no is
                    // then used for the pay order. A code of 207 sends the user to log in again, and
                    // any other code shows the server's message.
                    if (ret.getCode() <= 200) {
                        try {
                            String order_no = ret.getBody().getString("order_no");
                            // The pay request reuses the password and dialog only for balance
                            // payment; WeChat payment passes neither.
                            if (payType == Constant.PAY_TYPE_CARD) {
                                createPay(order_no, Constant.PAY_TYPE_CARD, paypassword, dialog);
                            } else if (payType == Constant.PAY_TYPE_WECHAT) {
                                createPay(order_no, Constant.PAY_TYPE_WECHAT, null, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (ret.getCode() == 207) {
                        Util.reLogin(AffirmOrderActivty.this);
                    } else {
                        GToast.showS(ret.getMes());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loadingDialog.dismiss();
                GToast.showS("下单失败，请检查网络连接后重试~");
            }
        });
    }

    /**
     * Joins the ids of all selected pickup addresses across stores with commas. For example,
     * selected ids 3 and 7 give "3,7", and with none selected the result is an empty string.
     */
    private String genZiti(){
        String ziti = "";
        for(StoreBean storeBean : bean.getStore()){
            if(storeBean.getZiti_address() != null){
                for(StoreBean.ZitiAddressBean zitiAddressBean : storeBean.getZiti_address()){
                    if(zitiAddressBean.isSelected()){
                        ziti = ziti + zitiAddressBean.getId() + ",";
                    }
                }
            }
        }
        // Each id is appended with a trailing comma, so the last one is cut off here.
        if(ziti.endsWith(",")){
            ziti = ziti.substring(0, ziti.length()-1);
        }
        return ziti;
    }

    /**
     * Sends the pay order for a created order. On success it records order_no in orderId and then
     * branches on the pay way.
     */
    private void createPay(final String order_no, final int payway, final String paypassword, final MaterialDialog dialog) {
        loadingDialog.show();
        Http.pay_create_pay_order(User.getmUser().getUid(), User.getmUser().getToken(), order_no, payway, paypassword, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loadingDialog.dismiss();
                if (!isFinishing() && response.code() == 200) {
                    Ret ret = Parser.parseRet(response.body());
                    if (ret.getCode() <= 200) {
                        orderId = order_no;
                        // WeChat payment reads token_id from the reply body and passes it, with
                        // the app trade type and app id, to PayPlugin.unifiedAppPay.
                        if (payway == Constant.PAY_TYPE_WECHAT) {
                            try {
                                String token_id = ret.getBody().getString("token_id");
                                RequestMsg msg = new RequestMsg();
                                msg.setTokenId(token_id);
                                msg.setTradeType(MainApplication.WX_APP_TYPE);
                                msg.setAppId("YOUR_WECHAT_APP_ID");
                                PayPlugin.unifiedAppPay(AffirmOrderActivty.this, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (payway == Constant.PAY_TYPE_CARD) {
                            GToast.showS(ret.getMes());
                            dialog.dismiss();
                            startActivity(new Intent(AffirmOrderActivty.this, PayResultActivity.class));
                        }
                    } else if (ret.getCode() == 207) {
                        Util.reLogin(AffirmOrderActivty.this);
                    } else {
                        GToast.showS(ret.getMes());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loadingDialog.dismiss();
                GToast.showS("支付失败，请检查网络连接后重试~");
            }
        });
    }

    /**
     * Flattens the goods of every store into one JSON array string with goods_id, values, quantity
     * and type for each item, for example "[{...},{...}]" for two goods; it returns null when
     * there are no goods.
     */
    private String genGoods() {
        ArrayList<GoodBean> goods = new ArrayList<>();
        for (StoreBean storeBean : bean.getStore()) {
            for (GoodBean goodBean : storeBean.getGoods()) {
                goods.add(goodBean);
            }
        }
        String s;
        if (goods.size() <= 0) {
            s = null;
        } else {
            s = "[";
            for (int i = 0; i < goods.size(); i++) {
                JSONObject json = new JSONObject();
                try {
                    json.put("goods_id", goods.get(i).getId());
                    json.put("values", goods.get(i).getValues());
                    json.put("quantity", goods.get(i).getQuantity());
                    json.put("type",goods.get(i).getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                s = s + json.toString() + ",";
            }
            // Each object is appended with a trailing comma, so the last comma is cut off before
            // the array is closed.
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            s = s + "]";
        }
        return s;
    }
}
