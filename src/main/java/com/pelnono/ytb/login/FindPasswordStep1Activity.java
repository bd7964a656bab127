/*
 * First step of recovering the login password or setting a pay password. The user enters a phone
 * number, asks for an SMS code, and submits it for verification before moving on to
 * FindPasswordStep2Activity. The intent's type extra picks the titles and whether the phone field
 * is editable. Requesting a code starts a Timer that lowers count once a second on its own thread
 * and posts COUNT_DOWN to mHandler, which updates and finally re-enables getCodeText on the main
 * thread. A verified code passes type and phone on to step 2.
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
import com.pelnono.ytb.mine.FindPayPwdStep2Activity;
import com.pelnono.ytb.utils.GToast;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：找回密码第一步
 */
public class FindPasswordStep1Activity extends BaseLoginActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private int type;
    private TextView step2Text;
    private MaterialDialog loadingDialog;
    /**
     * Values of the type extra, read here and by step 2: TYPE_PWD for the login password,
     * TYPE_PAY_PWD for the pay password.
     */
    public static final int TYPE_PWD = 0;
    public static final int TYPE_PAY_PWD = 1;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch getCodeText, which the Timer thread may not. For example, count 29 shows 29
     * seconds, and count 0 restores the label and re-enables the button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN:
                    if (count > 0) {
                        getCodeText.setText("获取验证码（" + count + "秒）");
                    } else {
                        getCodeText.setEnabled(true);
                        getCodeText.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword_step1);
        initView();
    }

    private void initView() {
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .content("加载中...")
                .build();
        step2Text = (TextView) findViewById(R.id.step2Text);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        if (getIntent() != null) {
            // A missing extra defaults to TYPE_PWD. A value matching neither constant leaves the
            // layout's own titles in place.
            type = getIntent().getIntExtra("type", TYPE_PWD);
        }
        if (type == TYPE_PWD) {
            ((TextView) findViewById(R.id.header_title)).setText("找回密码");
            phoneEdit.setEnabled(true);
            step2Text.setText("设置密码");
        } else if (type == TYPE_PAY_PWD) {
            ((TextView) findViewById(R.id.header_title)).setText("设置支付密码");
            // The pay password belongs to the logged-in account, so its phone is filled in and
            // locked.
            phoneEdit.setText(User.getmUser().getPhone());
            phoneEdit.setEnabled(false);
            step2Text.setText("设置支付密码");
        }
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);
        getCodeText = (TextView) findViewById(R.id.getCodeText);
        getCodeText.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getCodeText:
                // Emptiness is checked on the trimmed text, but the untrimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    GToast.showS("手机号码不能为空");
                } else {
                    getCode(phoneEdit.getText().toString());
                }
                break;
            case R.id.submit_text:
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    GToast.showS("手机号码不能为空");
                } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    GToast.showS("验证码不能为空");
                } else {
                    // The dialog stays up until verifyCode's callback calls dismissLoading.
                    loadingDialog.show();
                    verifyCode(phoneEdit.getText().toString());
                }
                break;
            case R.id.header_back://返回
                finish();
                break;
        }
    }

    /**
     * Closes the loading dialog 800 ms after the call, so it stays briefly over the reply's toast.
     * The delayed runnable runs even if the activity has finished by then.
     */
    private void dismissLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 800);
    }

    private void verifyCode(String phone) {
        // Sends the phone and the code as typed. On HTTP 200 the server's message is always shown,
        // but step 2 opens only when the head code is 200 or less. Any other status, or a failure,
        // shows the connection error.
        Http.commonVerifyMsnCode(phone, codeEdit.getText().toString(), new Callback<GetCodeResponse>() {
            @Override
            public void onResponse(Call<GetCodeResponse> call, Response<GetCodeResponse> response) {
                if (isFinishing()) return;
                dismissLoading();

                if (response.code() == 200) {
                    GToast.showS(response.body().getHead().getMes());
                    if (response.body().getHead().getCode() <= 200)
                        gotoTep2();
                } else {
                    GToast.showS("连接服务器失败，请检查网络后重试~");
                }
            }

            @Override
            public void onFailure(Call<GetCodeResponse> call, Throwable t) {
                if (isFinishing()) return;
                dismissLoading();
                GToast.showS("连接服务器失败，请检查网络后重试~");
            }
        });
    }

    private void gotoTep2() {
        // Both known types open FindPasswordStep2Activity with the type and the verified phone.
        // Step 2 uses the type to choose its form and, for the login password, the phone to
        // address the reset.
        if (type == TYPE_PAY_PWD || type == TYPE_PWD) {
            Intent it = new Intent(this, FindPasswordStep2Activity.class);
            it.putExtra("type", type);
            it.putExtra("phone", phoneEdit.getText().toString());

            startActivity(it);
        } else if (type == TYPE_PAY_PWD) {
            Intent it = new Intent(this, FindPayPwdStep2Activity.class);
            startActivity(it);
        }
    }

    private static final int COUNT_DOWN = 101;
    /**
     * Seconds left in the countdown. It is written by the Timer thread and read by mHandler on the
     * main thread.
     */
    private int count;

    private void getCode(String phone) {
        // A fresh Timer is made for each request. The countdown starts before the request is sent
        // and runs whatever its outcome.
        final Timer timer = new Timer();
        count = 30;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                count--;
                mHandler.sendEmptyMessage(COUNT_DOWN);
                if (count <= 0) {
                    timer.cancel();
                }
            }
        };
        // The first tick comes at once, so the label shows 29 immediately. After 30 ticks, about
        // 29 seconds later, count reaches 0, the timer cancels itself and the button comes back.
        timer.scheduleAtFixedRate(task, 0, 1000);
        // Disabled now so that repeated taps cannot start a second countdown while this one runs.
        getCodeText.setEnabled(false);

        // The reply only produces a toast: the server's message on HTTP 200 whatever its head
        // code, and the connection error otherwise.
        Http.commonSendMsnCode(phone, 1, new Callback<GetCodeResponse>() {
            @Override
            public void onResponse(Call<GetCodeResponse> call, Response<GetCodeResponse> response) {
                if (response.code() == 200) {
                    GToast.showS(response.body().getHead().getMes());
                } else {
                    GToast.showS("连接服务器失败，请检查网络后重试~");
                }
            }

            @Override
            public void onFailure(Call<GetCodeResponse> call, Throwable t) {
                GToast.showS("连接服务器失败，请检查网络后重试~");
            }
        });
    }
}
