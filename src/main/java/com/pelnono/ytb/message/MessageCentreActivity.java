/*
 * Message centre hub: tapping a header icon or a section row starts another screen, and the back
 * button closes this one. initView makes this activity the click listener for all five views, so
 * onClick's switch on the view id picks the target. Only the cart needs a login. The summary text
 * views for the push and notice sections are looked up once in initView and kept in fields.
 */
package com.pelnono.ytb.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelnono.ytb.BaseProgressActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.buy.ShopCartActivity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

/**
 * 消息中心
 */

public class MessageCentreActivity extends BaseProgressActivity{

    private TextView push_text,push_content,push_time;
    private TextView inform_text,inform_content,inform_time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_centre);
        initView();
    }

    private void initView() {
        // All five views share onClick below, which tells them apart only by id.
        findViewById(R.id.shopcartIcon).setOnClickListener(this);
        findViewById(R.id.setttingIcon).setOnClickListener(this);
        findViewById(R.id.push_lay).setOnClickListener(this);
        findViewById(R.id.inform_lay).setOnClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);

        push_text=(TextView)findViewById(R.id.push_text);
        push_content=(TextView)findViewById(R.id.push_content);
        push_time=(TextView)findViewById(R.id.push_time);

        inform_text=(TextView)findViewById(R.id.inform_text);
        inform_content=(TextView)findViewById(R.id.inform_content);
        inform_time=(TextView)findViewById(R.id.inform_time);
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; an id not matched in the switch does nothing more
        // here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.header_back://返回
                finish();
                break;
            case R.id.shopcartIcon://购物车
                // The cart needs a logged-in user; otherwise only a toast is shown.
                if(Util.isLogon()){
                    Intent it=new Intent(MessageCentreActivity.this,ShopCartActivity.class);
                    startActivity(it);
                }else{
                    GToast.showS("请先登录账号");
                }
                break;
            case R.id.setttingIcon ://消息设置
                // Message settings, like the two list screens, open with no login check here.
                Intent it1=new Intent(MessageCentreActivity.this,MessageSettingActivity.class);
                startActivity(it1);
                break;
            case R.id.push_lay ://推送消息
                Intent it2=new Intent(MessageCentreActivity.this,PushMessageListActivity.class);
                startActivity(it2);
                break;
            case R.id.inform_lay://通知消息
                Intent it3=new Intent(MessageCentreActivity.this,InformMessageListActivity.class);
                startActivity(it3);
                break;

        }
    }

}
