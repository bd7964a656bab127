/*
 * Lets a signed-in user set a new payment password by also entering the old one. initView reads
 * the launch extras, shows the old-password field and wires the back and submit buttons. onClick
 * checks both inputs, Base64-encodes them and passes them to cardSetPayPwd. That method shows the
 * loading dialog and sends the request with the current user's uid and token. On a success code it
 * closes any password-recovery step screens found in the inherited activities list.
 */
package com.pelnono.ytb.mine;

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
import com.pelnono.ytb.login.FindPasswordStep1Activity;
import com.pelnono.ytb.login.FindPasswordStep2Activity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import retrofit2.Call;
import retrofit2.Response;

/*
 * 设置交易密码
 * */

public class FindPayPwdStep2Activity extends BaseActivity implements View.OnClickListener {

    private int type;
    private String phone;

    private TextView tipText;
    private EditText passwordEdit;
    private MaterialDialog loadingDialog;

    private TextView oldTipText;
    private TextView oldPasswordEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password_step2);

        initView();
    }


    private void initView() {

        // Built once and reused: cardSetPayPwd shows it, and each callback dismisses it, but only
        // while the screen is not finishing.
        loadingDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .content("加载中...")
                .build();

        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            phone = getIntent().getStringExtra("phone");
        }

        tipText = (TextView) findViewById(R.id.tipText);
        oldPasswordEdit = (TextView) findViewById(R.id.oldPasswordEdit);
        oldTipText = (TextView) findViewById(R.id.oldTipText);

        ((TextView) findViewById(R.id.header_title)).setText("设置支付密码");
        //设置支付密码
        tipText.setText("设置支付密码");
        // The old-password prompt and field are made visible because onClick refuses to submit
        // without an old password.
        oldPasswordEdit.setVisibility(View.VISIBLE);
        oldTipText.setVisibility(View.VISIBLE);


        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);

        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_text:
                String password = passwordEdit.getText().toString();
                String oldPassword = oldPasswordEdit.getText().toString();

                // The old password is checked only after Util.checkPayPassword accepts the new
                // one; an empty old password stops here with a toast, and no request is sent.
                if (Util.checkPayPassword(password)) {
                    if (TextUtils.isEmpty(oldPassword)) {
                        GToast.showS("请输入旧密码！");
                        return;
                    }
                    // Both strings are Base64-encoded, a reversible encoding, from their bytes in
                    // the platform default charset.
                    String enPassword = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
                    String enOldPassword = new String(Base64.encode(oldPassword.getBytes(), Base64.DEFAULT));
                    //设置支付密码
                    cardSetPayPwd(enPassword, enOldPassword);
                }
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    private void cardSetPayPwd(String password, String oldPassword) {
        loadingDialog.show();
        // The arguments go out as old password and then new, the reverse of this method's own
        // parameter order.
        Http.cardSetPayPwd(User.getmUser().getUid(), User.getmUser().getToken(), oldPassword, password, new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Callbacks can arrive after the user has left, so the isFinishing guard skips
                // dismissing the dialog and showing a toast on a screen that is going away.
                if (!isFinishing()) {

                    loadingDialog.dismiss();

                    if (response.code() == 200) {

                        // Any HTTP 200 shows the server's message whether or not it reports
                        // success; a server code of 200 or below counts as success.
                        Ret ret = Parser.parseRet(response.body());
                        GToast.showS(ret.getMes());
                        if (ret.getCode() <= 200) {


                            // On success, only the recovery step screens among the tracked
                            // activities are finished; this screen itself stays open.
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
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                    GToast.showS("设置失败，请查看网络连接后重试~");
                }
            }
        });
    }

}
