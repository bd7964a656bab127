/*
 * Hosts the order list screen. It forwards the optional string "type" extra to an
 * OrderListFragment as its "type" argument, which the fragment uses as its order-state filter.
 * Header buttons either finish the activity or open the shopping cart and message centre, and both
 * of those are gated on login.
 */
package com.pelnono.ytb.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.message.MessageCentreActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    private void initView() {
        // Without the extra, type stays null and the fragment gets a null "type" argument.
        if (getIntent() != null)
            type = getIntent().getStringExtra("type");
        ((TextView)findViewById(R.id.header_title)).setText("订单列表");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.messageIcon).setOnClickListener(this);
        findViewById(R.id.shopcartIcon).setOnClickListener(this);

        OrderListFragment fragment = new OrderListFragment();
        Bundle b1=new Bundle();
        b1.putString("type",type);
        fragment.setArguments(b1);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.frame, fragment);
        ft.commit();
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.header_back:
                finish();
                break;
            case R.id.shopcartIcon:
                // When not logged in, only a toast asking the user to log in is shown, and no
                // screen opens.
                if(Util.isLogon()){
                    Intent it = new Intent(this, ShopCartActivity.class);
                    startActivity(it);
                }else
                    GToast.showS("请先登录账号");
                break;
            case R.id.messageIcon:
                if(Util.isLogon()){
                    Intent it = new Intent(this, MessageCentreActivity.class);
                    startActivity(it);
                }else
                    GToast.showS("请先登录账号");
                break;
        }
    }
}
