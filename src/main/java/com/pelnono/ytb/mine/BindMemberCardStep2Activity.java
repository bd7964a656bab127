/*
 * Second step of binding a membership card: it collects the card number and a payment password
 * entered twice, then sends them with the phone number passed in by the previous step. Once the
 * server accepts the binding, it finishes any open BindCardStep1Activity and then itself, so the
 * user leaves the whole flow.
 */
package com.pelnono.ytb.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnono.ytb.BaseActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.http.Parser;
import com.pelnono.ytb.http.Ret;
import com.pelnono.ytb.member.BindCardStep1Activity;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定会员卡第二步
 */
public class BindMemberCardStep2Activity extends BaseActivity implements View.OnClickListener {

    private String phone;
    private EditText cardEdit;
    private EditText passwordEdit;
    private EditText repeatEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_membercard_step2);
        initView();
    }

    private void initView() {
        // The "phone" extra is kept and sent with the bind request; it is null if the extra is
        // absent.
        phone = getIntent().getStringExtra("phone");

        ((TextView)findViewById(R.id.header_title)).setText("绑定会员卡");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);

        cardEdit = (EditText) findViewById(R.id.cardEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        repeatEdit = (EditText) findViewById(R.id.repeatEdit);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
            case R.id.submit_text:
                String card = cardEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String repeat = repeatEdit.getText().toString().trim();
                // An empty card number stops here; password rules and the repeat check are left to
                // Util.checkPayPassword, and nothing is sent when that returns false.
                if (TextUtils.isEmpty(card)) {
                    GToast.showS("会员卡号不能为空！");
                    break;
                }
                if (Util.checkPayPassword(password,repeat)) {
                    // The password is Base64-encoded from its bytes in the platform default
                    // charset; with Base64.DEFAULT the output also ends with a line break.
                    String enPassword = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
                    bindCard(enPassword,card);
                }
                break;
        }
    }

    private void bindCard(String password,String card) {
        Http.cardBindCard(User.getmUser().getUid(), User.getmUser().getToken(), password, card, phone, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Results that arrive after the screen has started finishing are ignored, so no
                // toast or finish runs on a closing activity.
                if (!isFinishing()) {
                    if (response.code() == 200) {
                        Ret ret = Parser.parseRet(response.body());
                        // A code of 200 or less means success, 207 forces reLogin, and any other
                        // code shows the server's message.
                        if (ret.getCode() <= 200) {
                            GToast.showS("绑定会员卡成功");
                            // Walks the activities collection inherited from BaseActivity and
                            // finishes every step-one screen, so going back does not return into
                            // the flow.
                            for (BaseActivity activity : activities) {
                                if (activity instanceof BindCardStep1Activity) {
                                    activity.finish();
                                }
                            }
                            finish();
                        } else if (ret.getCode() == 207) {
                            Util.reLogin(BindMemberCardStep2Activity.this);
                        } else {
                            GToast.showS(ret.getMes());
                        }
                    } else {
                        GToast.showS("绑定失败，请检查网络后重试~");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isFinishing()) {
                    GToast.showS("绑定失败，请检查网络后重试~");
                }
            }
        });
    }
}
