/*
 * Shows the member card (balance, card number and a card image picked by VIP class) and starts a
 * recharge payment for an amount the user types. onCreateView registers with EventBus, binds the
 * views and calls loadData, which fetches the card through Http.cardGetUserCardInfo. Tapping
 * payText checks and parses the amount, converts it to cents and passes it to recharge. recharge
 * asks the server to create a recharge order and hands the returned token_id to
 * PayPlugin.unifiedAppPay. A later PayEvent runs loadData again so the balance reflects the
 * payment.
 */
package com.pelnono.ytb.money;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.pelnono.ytb.BaseProgressFragment;
import com.pelnono.ytb.Constant;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.CardBean;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.PayEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.member.MemberCardResponse;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.ImageUtil;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeFragment extends BaseProgressFragment {
    private View view;
    private TextView balanceText;
    /**
     * Holds the last amount parsed from numEdit, in yuan; it is only used to work out the cents
     * value sent to recharge.
     */
    private double num;
    private EditText numEdit;
    private TextView cardNumText;
    private SimpleDraweeView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subscribes to PayEvent so the card info reloads after a payment. The matching unregister
        // is in onDestroyView, so a recreated view registers again.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_recharge, null);
        balanceText = (TextView) view.findViewById(R.id.balanceText);
        baseInit(view);
        view.findViewById(R.id.payText).setOnClickListener(this);
        numEdit = (EditText) view.findViewById(R.id.numEdit);
        cardNumText = (TextView) view.findViewById(R.id.cardNumText);
        imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.payText:
                // An empty field and unparsable text, such as "abc", get the same toast and send
                // nothing. Zero and negative values pass both checks.
                if (TextUtils.isEmpty(numEdit.getText().toString())) {
                    GToast.showS("请选择充值金额");
                    return;
                }
                try {
                    // For "10.25", parseDouble gives 10.25, and Math.round(1025.0) gives 1025
                    // cents. The long result is widened to double when passed to recharge.
                    num = Double.parseDouble(numEdit.getText().toString());
                } catch (NumberFormatException e) {
                    GToast.showS("请选择充值金额");
                    return;
                }
                // amount is sent in whole cents
                recharge(Math.round(num * 100));
                return;
        }
    }

    @Subscribe
    public void onEventMainThread(PayEvent event) {
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Expects a current user, since getmUser() is dereferenced here without a null check.
        Http.cardGetUserCardInfo(User.getmUser().getUid(), User.getmUser().getToken(), new Callback<MemberCardResponse>() {
            @Override
            public void onResponse(Call<MemberCardResponse> call, Response<MemberCardResponse> response) {
                if (response.code() == 200) {
                    // Head code 200 or below is success, 207 forces a fresh login, and any other
                    // code shows the error view with the server's message.
                    if (response.body().getHead().getCode() <= 200) {
                        CardBean bean = response.body().getBody();
                        balanceText.setText(bean.getBalAmt() + "元");

                        // Only three VIP classes are matched. Any other class leaves the image as
                        // it was, while the balance and card number are still set.
                        if (bean.getVipCls() == Constant.VIP_NORMAL) {
                            // "res:/" plus a drawable id forms a Fresco resource URI for an image
                            // bundled with the app.
                            ImageUtil.load(imageView, "res:/" + R.drawable.img_member_card_1);
                        } else if (bean.getVipCls() == Constant.VIP_GOLD) {
                            ImageUtil.load(imageView, "res:/" + R.drawable.img_member_card_2);
                        } else if (bean.getVipCls() == Constant.VIP_BLACK) {
                            ImageUtil.load(imageView, "res:/" + R.drawable.img_member_card_4);
                        }
                        cardNumText.setText("会员卡： " + bean.getPan());
                        showContent();
                    } else if (response.body().getHead().getCode() == 207) {
                        Util.reLogin(getActivity());
                    } else {
                        showError();
                        GToast.showS(response.body().getHead().getMes());
                    }
                } else
                {
                    showError();
                    GToast.showS("获取数据失败，请查看网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<MemberCardResponse> call, Throwable t) {
                showError();
                GToast.showS("获取数据失败，请查看网络连接后重试~");

            }
        });
    }

    /**
     * money is the amount in cents, passed as a whole-number double.
     */
    private void recharge(double money) {
        Http.pay_create_rechange_order(User.getmUser().getUid(), User.getmUser().getToken(), money, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The order response can arrive after the fragment has left its activity;
                // returning early keeps it from starting payment on a null or finishing activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response.code() == 200) {
                    // Parser.parseRet turns the raw string body into a Ret. A code of 200 or below
                    // means the order was created and the body carries token_id.
                    Ret ret = Parser.parseRet(response.body());
                    if (ret.getCode() <= 200) {
                        String token_id = null;
                        try {
                            // If the body has no token_id, the JSONException is printed and the
                            // payment message still goes out with a null token id.
                            token_id = ret.getBody().getString("token_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestMsg msg = new RequestMsg();
                        msg.setTokenId(token_id);
                        // WX_APP_TYPE selects in-app WeChat payment; unifiedAppPay is given the
                        // activity so the plugin can start its payment flow from it.
                        msg.setTradeType(MainApplication.WX_APP_TYPE);
                        msg.setAppId("YOUR_WECHAT_APP_ID");
                        PayPlugin.unifiedAppPay(getActivity(), msg);
                    } else if (ret.getCode() == 207) {
                        GToast.showS(ret.getMes());
                    }
                } else if (response.message() != null){
                    GToast.showS(response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null||getActivity().isFinishing()) {
                    return;
                }
            }
        });
    }
}
