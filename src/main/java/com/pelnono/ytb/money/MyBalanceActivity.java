/*
 * Shows the logged-in user's member card balance and sends taps on the header and action items to
 * other screens. onCreate sets the layout and runs baseInit. It then calls initView, which wires
 * the click targets and calls loadData. loadData asks Http.cardGetUserCardInfo for the card and
 * writes its balance into moneyText, then switches the progress base class to content or error by
 * the response head code. onClick first passes the view to the base class, then opens the recharge
 * centre, the recharge list, the cart or the message centre, or closes the screen.
 */
package com.pelnono.ytb.money;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.member.MemberCardResponse;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBalanceActivity extends BaseProgressActivity {
    private static final String TAG = MyBalanceActivity.class.getSimpleName();

    private TextView moneyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        // baseInit sits after setContentView and before initView, because initView ends in
        // loadData, whose callback calls the base class's showContent and showError.
        baseInit();
        initView();
    }

    private void initView() {
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.detailText).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        findViewById(R.id.submitText).setOnClickListener(this);
        ((TextView)findViewById(R.id.header_title)).setText("我的余额");

        // moneyText must be bound before loadData runs, since the response callback writes the
        // balance straight into it.
        moneyText = (TextView) findViewById(R.id.moneyText);
        loadData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent it;
        switch (view.getId()) {
            case R.id.submitText:
                it = new Intent(this,RechargeCenterActivity.class);
                startActivity(it);
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                // The cart and message centre need a logged-in user; without one only a toast is
                // shown and nothing is started.
                if (Util.isLogon()) {
                    it = new Intent(this, ShopCartActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.messageIcon:
                if (Util.isLogon()) {
                    it = new Intent(this, MessageCentreActivity.class);
                    startActivity(it);
                } else {
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.detailText:
                it = new Intent(this, RechargeListActivity.class);
                startActivity(it);
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // With no current user no request is sent, so the screen keeps whatever state
        // super.loadData left it in.
        if (User.getmUser() != null) {
            Http.cardGetUserCardInfo(User.getmUser().getUid(), User.getmUser().getToken(), new Callback<MemberCardResponse>() {
                @Override
                public void onResponse(Call<MemberCardResponse> call, Response<MemberCardResponse> response) {
                    // HTTP 200 only means the call got through; the head code carries the app
                    // status. A code of 200 or below is success (so 201 also counts), 207 sends
                    // the user to log in again, and any other code shows the server's message with
                    // the error view.
                    if (response.code() == 200) {
                        if (response.body().getHead().getCode() <= 200) {
                            // Prefixing "" makes setText receive the string form of getBalAmt,
                            // whatever its type, rather than treating a number as a resource id.
                            moneyText.setText("" + response.body().getBody().getBalAmt());
                            showContent();
                        } else if (response.body().getHead().getCode() == 207) {
                            Util.reLogin(MyBalanceActivity.this);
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

    }
}
