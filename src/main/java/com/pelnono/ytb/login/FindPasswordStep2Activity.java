/*
 * Second step of the flow begun in FindPasswordStep1Activity. It takes the new password twice and,
 * by the type extra, either resets the login password for the phone verified in step 1 or sets the
 * pay password for the logged-in user, which also asks for the old one. The login password is sent
 * as a double MD5 digest, and the pay passwords as Base64 text. Replies arrive as raw strings that
 * Parser.parseRet turns into a Ret. A code of 200 or less finishes both step screens through the
 * base class's activities collection.
 */
package com.pelnono.ytb.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：找回密码第二歩
 */
public class FindPasswordStep2Activity extends BaseLoginActivity implements View.OnClickListener {
    private EditText passwordEdit;
    private TextView repeatEdit;
    private MaterialDialog loadingDialog;
    private TextView oldTipText;
    private TextView oldPasswordEdit;
    private int type;
    private TextView tipText;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword_step2);
        initView();
    }

    private void initView() {
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .content("加载中...")
                .build();

        // Both extras come from step 1's gotoTep2. phone stays null if the extra is missing, and
        // only setPassword uses it.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", FindPasswordStep1Activity.TYPE_PWD);
            phone = getIntent().getStringExtra("phone");
        }
        tipText = (TextView) findViewById(R.id.tipText);
        oldPasswordEdit = (TextView) findViewById(R.id.oldPasswordEdit);
        oldTipText = (TextView) findViewById(R.id.oldTipText);

        // The old-password row is shown only for the pay password and hidden for the login
        // password.
        if (type == FindPasswordStep1Activity.TYPE_PWD) {
            ((TextView) findViewById(R.id.header_title)).setText("找回密码");
            tipText.setText("设置密码");
            oldPasswordEdit.setVisibility(View.GONE);
            oldTipText.setVisibility(View.GONE);
        } else if (type == FindPasswordStep1Activity.TYPE_PAY_PWD) {
            ((TextView) findViewById(R.id.header_title)).setText("设置支付密码");
            tipText.setText("设置支付密码");
            oldPasswordEdit.setVisibility(View.VISIBLE);
            oldTipText.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);

        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        repeatEdit = (EditText) findViewById(R.id.repeatEdit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_text:
                String password = passwordEdit.getText().toString();
                String repeat = repeatEdit.getText().toString();

                if (type == FindPasswordStep1Activity.TYPE_PWD) {
                    // Util.checkPwdAndRepeat decides whether the pair is acceptable, and nothing
                    // is sent when it returns false.
                    if (Util.checkPwdAndRepeat(password, repeat)) {
                        // Only the second digest is sent: for a password p the server gets
                        // md5(md5(p)).
                        String encode = Util.md5(password);
                        String encode_2 = Util.md5(encode);

                        setPassword(encode_2);
                    }
                } else if (type == FindPasswordStep1Activity.TYPE_PAY_PWD) {
                    String oldPassword = oldPasswordEdit.getText().toString();
                    // The new pair is validated before the old password is checked for emptiness,
                    // so a bad new pair is reported first.
                    if (Util.checkPayPassword(password, repeat)) {
                        if (TextUtils.isEmpty(oldPassword)) {
                            GToast.showS("请输入旧密码！");
                        } else {
                            // getBytes uses the platform charset. Base64.DEFAULT wraps lines and
                            // ends the text with a newline, which is sent as part of each value.
                            String enPassword = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
                            String enOldPassword = new String(Base64.encode(oldPassword.getBytes(), Base64.DEFAULT));

                            // The new password comes first here. cardSetPayPwd passes them to Http
                            // in old-then-new order, after the uid and token.
                            cardSetPayPwd(enPassword, enOldPassword);
                        }
                    }
                }
                break;
            case R.id.header_back://返回
                finish();
                break;
        }
    }

    private void setPassword(String encode_2) {
        // Shown before the request and dismissed in both callbacks, unless the activity is already
        // finishing.
        loadingDialog.show();
        Http.userRefindPwd(phone, encode_2, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isFinishing()) return;

                loadingDialog.dismiss();
                if (response.code() == 200) {
                    // The body is a raw string. Parser.parseRet extracts its code and message, and
                    // the message is shown whatever the code.
                    Ret ret = Parser.parseRet(response.body());
                    GToast.showS(ret.getMes());
                    if (ret.getCode() <= 200) {
                        // Finishes every open instance of either step, this one included, so a
                        // success leaves the whole recovery flow.
                        for (BaseActivity activity : activities) {
                            if (activity instanceof FindPasswordStep1Activity)
                                activity.finish();
                            if (activity instanceof FindPasswordStep2Activity)
                                activity.finish();
                        }
                    }
                } else {
                    GToast.showS("找回密码失败，请查看网络连接后重试~");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isFinishing()) return;
                loadingDialog.dismiss();
                GToast.showS("找回密码失败，请查看网络连接后重试~");
            }
        });
    }

    private void cardSetPayPwd(String password, String oldPassword) {
        loadingDialog.show();
        // Identifies the account by the logged-in user's uid and token, so User.getmUser() must
        // hold a logged-in user.
        Http.cardSetPayPwd(User.getmUser().getUid(), User.getmUser().getToken(),
                oldPassword, password, new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (isFinishing()) return;

                        loadingDialog.dismiss();
                        if (response.code() == 200) {
                            Ret ret = Parser.parseRet(response.body());
                            GToast.showS(ret.getMes());
                            if (ret.getCode() <= 200) {
                                // Same exit as setPassword: on success every open step screen is
                                // finished.
                                for (BaseActivity activity : activities) {
                                    if (activity instanceof FindPasswordStep1Activity) {
                                        activity.finish();
                                    }
                                    if (activity instanceof FindPasswordStep2Activity) {
                                        activity.finish();
                                    }
                                }
                            }
                        } else {
                            GToast.showS("设置失败，请查看网络连接后重试~");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (isFinishing()) return;
                        loadingDialog.dismiss();
                        GToast.showS("设置失败，请查看网络连接后重试~");
                    }
                });
    }
}
