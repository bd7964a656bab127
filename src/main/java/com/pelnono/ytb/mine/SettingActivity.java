/*
 * Settings screen that shows the size of Fresco's main disk cache, clears it on request, and logs
 * out; the remaining rows only show a placeholder toast. The clear row empties the cache, then
 * re-reads the size a second later through a main-thread handler to refresh the label. Logout
 * marks the shared User as logged off, saves it, opens the login screen, posts a LoginEvent and
 * closes this screen.
 */
package com.pelnono.ytb.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.LoginEvent;
import com.pelnono.ytb.login.LoginActivity;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView sizeText;
    /**
     * Created with the activity, so it is bound to the main thread's looper and its posted
     * runnables may update views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        TextView titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText("设置");

        findViewById(R.id.header_back).setOnClickListener(this);

        findViewById(R.id.logoutText).setOnClickListener(this);
        findViewById(R.id.clearLay).setOnClickListener(this);
        findViewById(R.id.csLay).setOnClickListener(this);
        findViewById(R.id.agreementLay).setOnClickListener(this);
        findViewById(R.id.shareLay).setOnClickListener(this);
        findViewById(R.id.updateLay).setOnClickListener(this);

        sizeText = (TextView) findViewById(R.id.sizeText);
        // Converts bytes to megabytes by dividing by one million; at or below 10,000 bytes the
        // label shows 0M. Example: 2,500,000 bytes shows "2.5M".
        long b=Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        if(b>10000){
            sizeText.setText(b*1.0/1E06+"M");
        }else{
            sizeText.setText("0M");
        }
        GLog.e("ok", "" + Fresco.getImagePipelineFactory().getMainFileCache().getSize());
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back: {
                finish();
                break;
            }case R.id.shareLay: {
                GToast.showS("Coming soon~");
                break;
            }case R.id.clearLay: {
                GToast.showS("正在清理...");
               Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
                // Reads the size again after one second and writes it with the same rule as
                // initView.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long b = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
                        if (b > 10000) {
                            sizeText.setText(b * 1.0 / 1E06 + "M");
                        } else {
                            sizeText.setText("0M");
                        }
                    }
                },1000);
                break;
            }case R.id.csLay: {
                GToast.showS("Coming soon~");
                break;
            }case R.id.agreementLay: {
                GToast.showS("Coming soon~");
                break;
            }case R.id.updateLay: {
                GToast.showS("Coming soon~");
                break;
            }case R.id.logoutText: {
                // Changes the shared User in place before saving, so both the stored copy and
                // every reader of User.getmUser() see the user as logged off. The posted event
                // lets open screens react.
                User.getmUser().setLogOn(false);

                //user对象保存本地
                Util.saveUserBean(this, User.getmUser());
                Intent it = new Intent(this, LoginActivity.class);
                startActivity(it);
                EventBus.getDefault().post(new LoginEvent(false));
                finish();
                break;
            }
        }
    }
}
