/*
 * First registration step: takes a phone number, asks the server to text a code to it, and checks
 * the entered code before moving on. Tapping the code link starts a 30-second countdown on a
 * background Timer; each tick decrements count and messages mHandler, which redraws the label on
 * the main thread and re-enables the link at zero. Submit shows the loading dialog and sends the
 * phone and code to Http.commonVerifyMsnCode. A successful reply opens RegisterStep2Activity with
 * the shared User, which carries the phone.
 */
package com.pelnono.ytb.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GToast;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册第一步
 */
public class RegisterStep1Activity extends BaseLoginActivity implements View.OnClickListener{
    private MaterialDialog loadingDialog;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    /**
     * Seconds left on the resend countdown; written on the timer thread and read by mHandler on
     * the main thread.
     */
    private int count ;
    private static final int COUNT_DOWN = 101;
    /**
     * Bean handed to step two under the extra "bean"; only its phone is filled here.
     */
    private User user;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step1);
        initView();
    }

    private void initView(){
        user = new User();
        loadingDialog = new MaterialDialog.Builder(this).progress(true,0).progressIndeterminateStyle(false).content("加载中...").build();
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);
        getCodeText = (TextView) findViewById(R.id.getCodeText);
        getCodeText.setOnClickListener(this);
        ((TextView)findViewById(R.id.header_title)).setText("注册");
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_text:
                if(TextUtils.isEmpty(phoneEdit.getText().toString())){
                    GToast.showS("手机号码不能为空");
                    break;
                }

                // The dialog opens before the request and is closed through dismissLoading in both
                // callbacks.
                loadingDialog.show();
                verifyCode(phoneEdit.getText().toString());
                // Set on every submit, so a changed number replaces the earlier one before the
                // bean is handed on.
                user.setPhone(phoneEdit.getText().toString());
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.getCodeText:
                if(TextUtils.isEmpty(phoneEdit.getText().toString())){
                    GToast.showS("手机号码不能为空");
                    break;
                }
                getCode(phoneEdit.getText().toString());
                break;
        }
    }
    private  void dismissLoading(){
        // Closes the dialog 800 ms later rather than at once, through a Handler bound to the
        // calling thread's looper, so a very fast reply still leaves it on screen briefly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        },800);
    }
    private void verifyCode(String phone){
        Http.commonVerifyMsnCode(phone,codeEdit.getText().toString(),new Callback<GetCodeResponse>(){
            @Override
            public void onResponse(Call<GetCodeResponse> call, Response<GetCodeResponse> response) {
                // Once the activity is finishing, the reply is ignored entirely, dialog included.
                if(!isFinishing()){
                    dismissLoading();
                    if(response.code() == 200){
                        GToast.showS(response.body().getHead().getMes());
                        // A head code of 200 or lower is success, as on the login screen. This
                        // activity is not finished, so going back from step two returns here.
                        if(response.body().getHead().getCode() <= 200){
                             Intent it = new Intent(RegisterStep1Activity.this,RegisterStep2Activity.class);
                             it.putExtra("bean",user);
                            startActivity(it);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCodeResponse> call, Throwable t) {
                if(!isFinishing()) {
                    dismissLoading();
                }
            }
        });
    }
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch getCodeText although the messages come from the timer thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case COUNT_DOWN:
                    // Example: after the first tick count is 29 and the label shows 29 seconds; on
                    // the tick that brings it to 0 the label resets and the link is enabled again.
                    if(count > 0) {
                        getCodeText.setText("获取验证码（" + count + "秒）");
                    }else {
                        getCodeText.setEnabled(true);
                        getCodeText.setText("获取验证码");
                    }
                    break;
            }
        }
    };
    private void getCode(final String phone){
        final Timer timer = new Timer();
        // Reset to 30 on each call; a second call cannot start mid-countdown because the link is
        // disabled below and only re-enabled at zero.
        count = 30;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The first run has no delay, so with a one-second period count goes 29, 28, ...
                // and reaches 0 about 29 seconds after the tap, when the timer cancels itself.
                count--;
                mHandler.sendEmptyMessage(COUNT_DOWN);
                if(count <= 0)
                    timer.cancel();
            }

        };
        timer.scheduleAtFixedRate(task,0,1000);
        // The countdown and the disabled link do not depend on the send request; they run whether
        // or not it succeeds.
        getCodeText.setEnabled(false);
        Http.commonSendMsnCode(phone,1,new Callback<GetCodeResponse>(){
            @Override
            public void onResponse(Call<GetCodeResponse> call, Response<GetCodeResponse> response) {
                // Only the server's message on an HTTP 200 is shown; other statuses and failures
                // are silent and leave the countdown running.
                if(response.code() == 200)
                    GToast.showS(response.body().getHead().getMes());
            }
            @Override
            public void onFailure(Call<GetCodeResponse> call, Throwable t) {

            }
        });
    }

}
