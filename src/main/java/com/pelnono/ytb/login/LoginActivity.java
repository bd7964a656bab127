/*
 * Phone-and-password sign-in screen. Clicks on the header buttons, the forgot-password link and
 * submit all go to onClick, which opens the register or password-recovery screens, leaves toward
 * the main screen, or checks the two fields and hands a password hashed twice with MD5 to login.
 * login shows the shared loading dialog and sends the request through Http.userLogin. On a
 * successful reply it stores the returned User in memory and on disk, posts a LoginEvent on the
 * default EventBus and calls finishLogin.
 */
package com.pelnono.ytb.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnono.ytb.MainActivity;
import com.pelnono.ytb.R;
import com.pelnono.ytb.bean.User;
import com.pelnono.ytb.event.LoginEvent;
import com.pelnono.ytb.http.Http;
import com.pelnono.ytb.utils.GLog;
import com.pelnono.ytb.utils.GToast;
import com.pelnono.ytb.utils.Util;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity  extends BaseLoginActivity implements View.OnClickListener{
    /**
     * Indeterminate spinner built once in initView; login shows it and the callbacks dismiss it,
     * so initView must run before any click.
     */
    private MaterialDialog loadingDialog;
    private TextView phoneEdit,passwordEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * Both header buttons are made visible and wired here: the right one leads to registration,
     * the back one out of the login flow.
     */
    private void initView(){
        loadingDialog = new MaterialDialog.Builder(this).progress(true,0).progressIndeterminateStyle(false).content("加载中...").build();
        findViewById(R.id.header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.header_right).setVisibility(View.VISIBLE);
        findViewById(R.id.header_right).setOnClickListener(this);
        findViewById(R.id.findPwdText).setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);
        phoneEdit = (TextView) findViewById(R.id.phoneEdit);
        passwordEdit  = (TextView) findViewById(R.id.passwordEdit);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_text:
                // Emptiness is tested on the raw text, so a value of only spaces passes and is
                // sent as it is.
                String phone = phoneEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    GToast.showS("账号不能为空");
                    break;
                }
                if(TextUtils.isEmpty(password)){
                    GToast.showS("密码不能为空");
                    break;
                }
                // Only the double hash reaches login: the typed password is run through Util.md5,
                // and that result is run through it again.
                password = Util.md5(Util.md5(password));
                login(phone,password);

                break;
            case R.id.header_back:
                // If containMain() returns false, MainActivity is started before this screen
                // finishes; otherwise the screen just finishes.
                if(!containMain()) {
                    Intent it = new Intent(this,MainActivity.class);
                    startActivity(it);
                }
                finish();
                break;
            case R.id.findPwdText:
                Intent it = new Intent(this,FindPasswordStep1Activity.class);
                startActivity(it);
                break;
            case R.id.header_right:
                 // Reuses the Intent variable declared in the findPwdText case, which Java allows
                 // because all cases share one switch scope.
                 it = new Intent(this,RegisterStep1Activity.class);
                startActivity(it);
                break;
        }
    }
    private void login(String phone,String pwd){
        // No request is sent and no dialog is shown once the activity is already closing.
        if(!isFinishing()){
            loadingDialog.show();
            Http.userLogin(phone,pwd,new Callback<RegResponse>(){
                @Override
                public void onResponse(Call<RegResponse> call, Response<RegResponse> response) {
                    loadingDialog.dismiss();
                    // Only HTTP 200 is examined further; any other status just closes the dialog
                    // with no message. Within a 200 the server's message is always toasted, and a
                    // head code of 200 or lower counts as success, e.g. 200 logs in while 201 only
                    // shows the message.
                    if(response.code() == 200){
                        GToast.showS(response.body().getHead().getMes());
                        if(response.body().getHead().getCode() <= 200){
                            User user = response.body().getBody();
                            // The flag, the in-memory user and the saved copy are all set before
                            // the LoginEvent is posted, so the stored user is already in place
                            // when the event goes out.
                            user.setLogOn(true);
                            User.setmUser(user);
                            Util.saveUserBean(LoginActivity.this,user);
                            EventBus.getDefault().post(new LoginEvent(true));
                            finishLogin();
                        }
                    }
                }
                @Override
                public void onFailure(Call<RegResponse> call, Throwable t) {
                    // Transport failures land here; nothing is touched once the activity is
                    // finishing.
                    if(!isFinishing()){
                        GLog.e("ok",t.toString());
                        GToast.showS("登录失败，请检查网络后重试");
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }
}
